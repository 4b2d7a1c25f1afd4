/*
 * Turns the sleep timer's system alarm into an in-app pause: this receiver is the alarm's target
 * and relays a local broadcast for the player side to act on.
 */
package com.seldefen.jamaicaradiosfree.containers.options;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Receives the sleep timer's alarm set by {@link TimerModel} and sends the local 'pauseAudio'
 * broadcast, which stops playback.
 */
public class TimerBroadcastHandler extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("pauseAudio"));
    }
}
