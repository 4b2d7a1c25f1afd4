/*
 * Exercises the main screens with the bundled eight-station asset: navigation between grid, list,
 * detail and options; playback through the shadowed media player; search filtering; long-press
 * favouring; back handling; rotation; and ad placement. Every test starts through AppCase.start,
 * uses real views and settles before asserting. It checks both the views and the AudioPlayer
 * singleton, whose private media player is read by reflection to learn which stream was set.
 */
package com.seldefen.jamaicaradiosfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seldefen.jamaicaradiosfree.components.activities.AppFragment;
import com.seldefen.jamaicaradiosfree.components.activities.BaseActivity;
import com.seldefen.jamaicaradiosfree.components.activities.OptionsFragment;
import com.seldefen.jamaicaradiosfree.components.activities.RadioStationDetailFragment;
import com.seldefen.jamaicaradiosfree.components.activities.RadiosGridFragment;
import com.seldefen.jamaicaradiosfree.components.activities.RadiosListFragment;
import com.seldefen.jamaicaradiosfree.containers.AudioPlayer;
import com.seldefen.jamaicaradiosfree.entities.RadioStation;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class StationScreensTest extends AppCase {
    /**
     * The asset's stations in the order the grid shows them at start. An index in this list is the
     * matching adapter position in the grid.
     */
    private static final List<String> ALL = Arrays.asList("Irie FM", "RJR 94 FM", "Fame 95 FM", "Zip 103 FM",
            "Love 101 FM", "Power 106 FM", "Hitz 92 FM", "Kool 97 FM");

    private static ViewGroup grid(BaseActivity activity) {
        return activity.findViewById(R.id.vgvRadioStationGrid);
    }

    private static ViewGroup list(BaseActivity activity) {
        return activity.findViewById(R.id.lvRadioStations);
    }

    private static DataSource playedStream() {
        // Reads AudioPlayer's private mediaPlayer field. The shadow's data source shows which
        // stream URL was last set.
        MediaPlayer player = (MediaPlayer) field(AudioPlayer.getInstance(), "mediaPlayer");
        return shadowOf(player).getDataSource();
    }

    @Test
    public void startShowsTheAssetStationsInTheGrid() {
        BaseActivity activity = start();
        assertEquals(ALL, names(grid(activity)));
        // Before any tap, the player bar shows the prompt text instead of a station name.
        assertEquals("Tap a radio station to play it", text(activity, R.id.tvCurrentlyPlaying));
    }

    @Test
    public void navigationButtonsSwitchScreens() {
        BaseActivity activity = start();
        click(activity, R.id.btnList);
        // getCurrentFragment tells which screen is active after each navigation click.
        assertTrue(activity.getCurrentFragment() instanceof RadiosListFragment);
        assertEquals("Irie FM", names(list(activity)).get(0));
        click(activity, R.id.btnOptions);
        assertTrue(activity.getCurrentFragment() instanceof OptionsFragment);
        click(activity, R.id.btnGrid);
        assertTrue(activity.getCurrentFragment() instanceof RadiosGridFragment);
        assertEquals(ALL, names(grid(activity)));
    }

    @Test
    public void tappingAStationPlaysItAndShowsItsDetail() {
        BaseActivity activity = start();
        grid(activity).getChildAt(2).performClick();
        // Before settle, the bar shows a connecting label. Settling lets the player prepare, and
        // the label changes to the station name.
        assertEquals("Connecting to Fame 95 FM…", text(activity, R.id.tvCurrentlyPlaying));
        settle();
        // Grid position 2 plays the stream of the asset station with id 3.
        assertEquals(DataSource.toDataSource(streamOf("3")), playedStream());
        assertEquals("Fame 95 FM", text(activity, R.id.tvCurrentlyPlaying));
        assertEquals(R.drawable.pause, imageOf(activity, R.id.ibPlayPause));
        // A tap on a tile also switches to the detail fragment, which shows the station's name and
        // image.
        assertTrue(activity.getCurrentFragment() instanceof RadioStationDetailFragment);
        assertEquals("Fame 95 FM", text(activity, R.id.tvSong));
        assertEquals(R.drawable.i3, imageOf(activity, R.id.ivImage));

        click(activity, R.id.btnList);
        // List row 0 is the first station, id 1, and tapping it replaces the playing stream.
        list(activity).getChildAt(0).performClick();
        settle();
        assertEquals(DataSource.toDataSource(streamOf("1")), playedStream());
        assertEquals("Irie FM", text(activity, R.id.tvSong));
    }

    @Test
    public void aStreamThatFailsToSetOrToPlayStopsAndToastsCouldNotConnect() {
        BaseActivity activity = start();
        // Registering an IOException for this stream makes setDataSource fail for it, and grid
        // position 3 uses that stream.
        ShadowMediaPlayer.addException(DataSource.toDataSource(streamOf("4")), new IOException("unreachable"));
        grid(activity).getChildAt(3).performClick();
        settle();
        assertFalse(AudioPlayer.getInstance().isPlaying());
        // After the failure, the bar goes back to the prompt text and a could-not-connect toast is
        // shown.
        assertEquals("Tap a radio station to play it", text(activity, R.id.tvCurrentlyPlaying));
        assertEquals(activity.getString(R.string.couldNotConnect), ShadowToast.getTextOfLatestToast());

        click(activity, R.id.btnGrid);
        grid(activity).getChildAt(0).performClick();
        settle();
        ShadowToast.reset();
        // Simulates a playback error after a successful start. ShadowToast.reset comes first so
        // that the toast checked next comes only from the error listener.
        shadowOf((MediaPlayer) field(AudioPlayer.getInstance(), "mediaPlayer")).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        settle();
        assertFalse(AudioPlayer.getInstance().isPlaying());
        assertEquals(R.drawable.play, imageOf(activity, R.id.ibPlayPause));
        assertEquals(activity.getString(R.string.couldNotConnect), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playPauseButtonStationTapAndBarTapControlPlayback() {
        BaseActivity activity = start();
        grid(activity).getChildAt(0).performClick();
        settle();
        // The play/pause button toggles playback, and its icon swaps between the play and pause
        // drawables.
        click(activity, R.id.ibPlayPause);
        assertFalse(AudioPlayer.getInstance().isPlaying());
        assertEquals(R.drawable.play, imageOf(activity, R.id.ibPlayPause));
        click(activity, R.id.ibPlayPause);
        assertTrue(AudioPlayer.getInstance().isPlaying());
        assertEquals(R.drawable.pause, imageOf(activity, R.id.ibPlayPause));

        click(activity, R.id.btnGrid);
        // Tapping the station that is already playing pauses it and stays on the grid instead of
        // opening the detail.
        grid(activity).getChildAt(0).performClick();
        settle();
        assertFalse(AudioPlayer.getInstance().isPlaying());
        assertTrue(activity.getCurrentFragment() instanceof RadiosGridFragment);
        // Tapping the player bar opens the detail of the current station.
        click(activity, R.id.clMusicPlayer);
        assertTrue(activity.getCurrentFragment() instanceof RadioStationDetailFragment);
    }

    @Test
    public void searchNarrowsGridAndListByNameInAnyCase() {
        BaseActivity activity = start();
        EditText search = activity.findViewById(R.id.etSearch);
        // Only names containing an o in either case remain, still in their original order.
        search.setText("O");
        settle();
        assertEquals(Arrays.asList("Love 101 FM", "Power 106 FM", "Kool 97 FM"), names(grid(activity)));
        search.setText("");
        settle();
        assertEquals(ALL, names(grid(activity)));

        click(activity, R.id.btnList);
        search = activity.findViewById(R.id.etSearch);
        // Mixed case still matches, so only the first station is left.
        search.setText("iRiE");
        settle();
        assertEquals(Arrays.asList("Irie FM"), names(list(activity)));
    }

    @Test
    public void clearedSearchLeavesEveryTileAndRowNamingTheStationAtItsPosition() {
        BaseActivity activity = start();
        // The grid is checked on the first pass and the list on the second; the list click happens
        // only on the second pass.
        for (int screen : new int[]{R.id.btnGrid, R.id.btnList}) {
            if (screen == R.id.btnList) click(activity, screen);
            // "z" shows two stations (Zip, Hitz), then none, then all again
            for (String typed : new String[]{"z", "zzz", ""}) {
                ((EditText) activity.findViewById(R.id.etSearch)).setText(typed);
                settle();
            }
            // After typing z, zzz and then clearing, each attached child must show the station at
            // its adapter position, which catches views still bound to filtered results.
            RecyclerView stations = (RecyclerView) (screen == R.id.btnGrid ? grid(activity) : list(activity));
            for (int i = 0; i < stations.getChildCount(); i++) {
                TextView name = stations.getChildAt(i).findViewById(R.id.tvRadioStationName);
                if (name != null) assertEquals(ALL.get(stations.getChildAdapterPosition(stations.getChildAt(i))), name.getText().toString());
            }
            if (screen == R.id.btnList) {
                // Adapter position 4 of the list is a row whose ad container must show an AdView
                // after the search round trip.
                ViewGroup ad = stations.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.llRadioStationListAd);
                assertTrue(ad.getVisibility() == View.VISIBLE && ad.getChildAt(0) instanceof AdView);
            }
        }
    }

    @Test
    public void longPressPutsTheStationOnTopAndSavesTheList() throws Exception {
        BaseActivity activity = start();
        // A long press on the fourth tile favours that station: a toast appears, it moves to the
        // top of the grid, and the full list of eight is saved to radioStations.json in the new
        // order.
        grid(activity).getChildAt(3).performLongClick();
        settle();
        assertEquals("Zip 103 FM was placed on top of the grid", ShadowToast.getTextOfLatestToast());
        assertEquals("Zip 103 FM", names(grid(activity)).get(0));
        File saved = new File(activity.getFilesDir(), "jamaicaradiosfree/radioStations.json");
        List<RadioStation> stations = new Gson().fromJson(new FileReader(saved), new TypeToken<List<RadioStation>>() {
        }.getType());
        assertEquals("Zip 103 FM", stations.get(0).getName());
        // All eight stations are saved, not only the visible ones.
        assertEquals(8, stations.size());
        click(activity, R.id.btnList);
        // The list screen shows the same reordered data.
        assertEquals("Zip 103 FM", names(list(activity)).get(0));
    }

    @Test
    public void backReturnsFromDetailAndClosesTheAppElsewhere() {
        BaseActivity activity = start();
        grid(activity).getChildAt(1).performClick();
        settle();
        // Back from the detail returns to the screen the detail was opened from, first the grid
        // and then the list.
        activity.onBackPressed();
        settle();
        assertTrue(activity.getCurrentFragment() instanceof RadiosGridFragment);

        click(activity, R.id.btnList);
        list(activity).getChildAt(1).performClick();
        settle();
        activity.onBackPressed();
        settle();
        assertTrue(activity.getCurrentFragment() instanceof RadiosListFragment);
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        // A notification is posted by hand so the test can see the final back press remove it when
        // the activity closes.
        notifications.notify(1, new Notification.Builder(activity, activity.getString(R.string.channel_ID)).build());
        activity.onBackPressed();
        // Back on the list screen finishes the activity instead of changing screens.
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        BaseActivity options = start();
        click(options, R.id.btnOptions);
        // Back on the options screen also finishes the activity.
        options.onBackPressed();
        assertTrue(options.isFinishing());
    }

    @Test
    public void rotationReloadsTheScreenWithTheLandscapeDetail() {
        BaseActivity activity = start();
        grid(activity).getChildAt(0).performClick();
        settle();
        AppFragment before = activity.getCurrentFragment();
        // Both the display rotation and the configuration orientation are changed, so the
        // landscape resources are selected on the configuration change.
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        settle();
        RadioStationDetailFragment detail = (RadioStationDetailFragment) activity.getCurrentFragment();
        // The detail fragment is rebuilt, not reused, and its root is a horizontal LinearLayout in
        // landscape.
        assertNotSame(before, detail);
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) detail.getView()).getOrientation());
        // The rebuilt detail still shows the station that was playing before rotation.
        assertEquals("Irie FM", text(activity, R.id.tvSong));
    }

    @Test
    public void footerBannerAndListAdRowShowLoadedAds() {
        BaseActivity activity = start();
        ViewGroup banner = activity.findViewById(R.id.llAdFooterBanner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getChildAt(0) instanceof AdView);
        // Once the ad is loaded, the banner is visible with an AdView and its placeholder is gone.
        assertEquals(View.GONE, activity.findViewById(R.id.llAdFooterPlaceholder).getVisibility());

        click(activity, R.id.btnList);
        // The row at index 4 of the list holds an ad, shown with its placeholder hidden.
        View adRow = list(activity).getChildAt(4);
        ViewGroup ad = adRow.findViewById(R.id.llRadioStationListAd);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertTrue(ad.getChildAt(0) instanceof AdView);
        assertEquals(View.GONE, adRow.findViewById(R.id.llRadioStationListAdPlaceholder).getVisibility());
    }
}
