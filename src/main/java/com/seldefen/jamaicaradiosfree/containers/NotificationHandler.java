/*
 * Owns the app's playback notification: createNotificationChannel registers a low-importance
 * channel, createNotification posts the current station's name on that channel under a fixed id,
 * and the click intent brings the activity back. All system access goes through
 * getNotificationManager, which caches the manager and yields null below API 26, so channel and
 * notification work happens only on API 26 and up.
 */
package com.seldefen.jamaicaradiosfree.containers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.seldefen.jamaicaradiosfree.R;

class NotificationHandler {
    private NotificationManager notificationManager;

    void createNotificationChannel(Context context) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.channel_name);
            String description = context.getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(context.getString(R.string.channel_ID), name, importance);
            channel.setDescription(description);
            getNotificationManager(context).createNotificationChannel(channel);
        }
    }

    void createNotification(Context context, Intent intent) {
        try {

            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher_round);
            // Throws if no current station is set; the catch below then prints the trace and no
            // notification is posted.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getString(R.string.channel_ID))
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(AudioPlayer.getInstance().getCurrentRadioStation().getName())
                    .setContentIntent(createNotificationClickIntent(context, intent))
                    .setSmallIcon(R.drawable.music)
                    .setLargeIcon(largeIcon)
                    .setPriority(NotificationCompat.PRIORITY_LOW);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // cancel older notification
                getNotificationManager(context).cancel(1);

                // then create one
                getNotificationManager(context).notify(1, builder.build());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private PendingIntent createNotificationClickIntent(Context context, Intent intent) {
        // bring the existing activity back to the front when the notification is clicked
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntentWithParentStack(intent);

        // Request code 0 with FLAG_UPDATE_CURRENT means every call updates the same pending intent
        // rather than creating another.
        return stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    NotificationManager getNotificationManager(Context context) {
        if (this.notificationManager == null)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                this.notificationManager = context.getSystemService(NotificationManager.class);

        return this.notificationManager;
    }
}
