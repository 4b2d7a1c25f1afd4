/*
 * Base class for the app's Robolectric tests. Before each test it clears shared singletons and
 * application state, and registers every stream from the bundled station asset with the shadow
 * media player so playback can prepare. Subclasses call start to build the main activity and
 * settle after each interaction, which runs the queued work the host would run. The remaining
 * helpers read views, dialogs and private fields for assertions.
 */
package com.seldefen.jamaicaradiosfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seldefen.jamaicaradiosfree.components.activities.BaseActivity;
import com.seldefen.jamaicaradiosfree.containers.AudioPlayer;
import com.seldefen.jamaicaradiosfree.entities.RadioStation;
import com.seldefen.jamaicaradiosfree.state.ApplicationState;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as its host does and runs what the host runs; resets the app's process-wide
 * singletons, which outlive a test in Robolectric's shared sandbox.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    protected Application app;
    protected ActivityController<BaseActivity> controller;
    /**
     * Filled by Start.settle with the services it ran; tests inspect the last entry.
     */
    protected final List<Service> ranServices = new ArrayList<>();
    /**
     * Parsed in resetProcess for each test, and used by streamOf to map station ids to stream
     * URLs.
     */
    private List<RadioStation> assetStations;

    @Before
    public void resetProcess() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clearing these static fields drops the instances earlier tests used, along with any
        // receivers registered on the old broadcast manager.
        for (Field singleton : new Field[]{AudioPlayer.class.getDeclaredField("ourInstance"), LocalBroadcastManager.class.getDeclaredField("mInstance")}) {
            singleton.setAccessible(true);
            singleton.set(null, null);
        }
        // ApplicationState itself is kept, so its station lists, ad preference and timer value are
        // reset one by one.
        ApplicationState.getInstance().getAllRadioStations().clear();
        ApplicationState.getInstance().getVisibleRadioStations().clear();
        ApplicationState.getInstance().setPublicAdsPreferred(false);
        ApplicationState.getInstance().setRemainingTimerMillis(0);
        // the host's media player plays each stream of the asset list
        assetStations = new Gson().fromJson(new InputStreamReader(app.getAssets().open("radiostations.json")), new TypeToken<List<RadioStation>>() {
        }.getType());
        for (RadioStation station : assetStations) {
            // Each stream gets 60000 ms of media with no preparation delay, because the shadow
            // player only accepts data sources that have registered media info.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(station.getStreamUrl()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
    }

    protected String streamOf(String id) {
        for (RadioStation station : assetStations) {
            if (station.getId().equals(id)) return station.getStreamUrl();
        }
        // Fails the test instead of returning null when the id is not in the asset.
        throw new AssertionError("no station " + id);
    }

    protected BaseActivity start() {
        // setup drives the activity through create, start, resume and visible. settle then runs
        // the work those callbacks queued.
        controller = Robolectric.buildActivity(BaseActivity.class).setup();
        settle();
        return controller.get();
    }

    /** Runs the main looper, background file tasks and started services until the app is quiet. */
    protected void settle() {
        try {
            // Checked exceptions from Start.settle are rethrown as AssertionError, so callers need
            // no throws clause.
            Start.settle(app, ranServices);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected void click(Activity activity, int id) {
        // A click is always followed by settle, so the assertions after it see the finished
        // result.
        activity.findViewById(id).performClick();
        settle();
    }

    protected static DialogFragment dialog(FragmentActivity activity, String tag) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Returns null both when no fragment has the tag and when its dialog is not showing, so
        // assertNull covers either case.
        return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing() ? dialog : null;
    }

    /** Whether a dialog's window is shown full screen. */
    protected static boolean fullScreen(DialogFragment dialog) {
        // Only this one flag bit is tested, so other window flags do not affect the result.
        return (dialog.getDialog().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    protected static Object field(Object owner, String name) {
        try {
            // Looks only in the runtime class's own declared fields, not in its superclasses.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The resource that an ImageView's drawable was made from. */
    protected static int imageOf(Activity activity, int id) {
        // Uses the shadow's record of which resource the drawable was created from, so the result
        // can be compared with R.drawable values.
        return shadowOf(((android.widget.ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The station names that a grid or list shows, in order. */
    protected static List<String> names(View list) {
        List<String> names = new ArrayList<>();
        // Only attached children are visited, so rows that are not laid out are not included.
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            TextView name = ((ViewGroup) list).getChildAt(i).findViewById(R.id.tvRadioStationName);
            // Children without a station-name view are skipped.
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }
}
