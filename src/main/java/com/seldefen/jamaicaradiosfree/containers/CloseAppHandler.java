package com.seldefen.jamaicaradiosfree.containers;

import android.app.Activity;
import android.app.NotificationManager;

public class CloseAppHandler {
    /*
        Handles closing down the whole app, without needing a BasePresenter in memory
     */
    public void closeApp(Activity activity) {
        // Cancels every notification of the app, then finishes the activity and removes its task.
        // A null activity does nothing.
        if (activity != null) {
            NotificationManager notificationManager = new NotificationHandler().getNotificationManager(activity.getApplicationContext());
            if (notificationManager != null)
                notificationManager.cancelAll();

            // pop off this activity from the backstack and close down the app
            activity.finishAndRemoveTask();
        }
    }
}
