/*
 * Drives the app end to end in a test. start() resolves the launcher activity through the package
 * manager and builds it through its lifecycle. settle() then runs the main looper and any started
 * services. Finally start() walks the activity's view tree and the dialog of every showing
 * DialogFragment, printing visible, non-empty text.
 */
package com.seldefen.jamaicaradiosfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric, its host: launches the manifest's launcher activity as
 * Android does, runs what the host runs (main looper, started services) until the app settles,
 * then prints the texts that the screen and its dialogs show. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // If the manifest has no launcher activity, launch is null and the next line throws
        // NullPointerException.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, so the window exists before
        // settling.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        settle(app, new ArrayList<>());
        System.out.println("== Screen ==");
        print(activity.getWindow().getDecorView());
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            // getDialog() can be null, for example for a fragment that is not shown as a dialog.
            Dialog dialog = fragment instanceof DialogFragment ? ((DialogFragment) fragment).getDialog() : null;
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== Dialog ==");
                print(dialog.getWindow().getDecorView());
            }
        }
    }

    /**
     * Does the host's part until the app is quiet: runs the main looper, waits for background
     * tasks, and runs each started service (create, then start), adding it to ran.
     */
    static void settle(Application app, List<Service> ran) throws Exception {
        // Eight rounds of sleeping 15 ms, then idling: the sleep gives background threads time,
        // and the idle runs what they posted. Work started after the last round is not run.
        for (int i = 0; i < 8; i++) {
            Thread.sleep(15);
            shadowOf(Looper.getMainLooper()).idle();
            Intent service;
            // getNextStartedService removes what it returns, so this drains the queue, including
            // services started by the services run here.
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                Class<? extends Service> cls = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
                ran.add(Robolectric.buildService(cls, service).create().startCommand(0, 1).get());
            }
        }
    }

    private static void print(View view) {
        // Returning for an invisible or gone view skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
