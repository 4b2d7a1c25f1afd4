package com.seldefen.jamaicaradiosfree.containers.options.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Receives the {@link Intent} scheduled by the {@link android.app.AlarmManager}
 * and sends a local 'startWakeupAlarm' broadcast.
 */
public class AlarmRingingBroadcastHandler extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Relays the system alarm inside the process. Only receivers registered with
        // LocalBroadcastManager for "startWakeupAlarm" react.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("startWakeupAlarm"));
    }
}
