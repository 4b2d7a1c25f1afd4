/*
 * A started, unbound service that runs one connectivity check per start request. It reports only
 * the failure case, as a local broadcast, and sends nothing when a connected network exists.
 */
package com.seldefen.jamaicaradiosfree.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Checks the active network once per start. Without a connected one it sends the local
 * 'noInternet' broadcast that WifiHandler listens for, then stops itself.
 */
public class CheckWifiService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is handled the same way as having no active network.
        NetworkInfo activeNetwork = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        if (activeNetwork == null || !activeNetwork.isConnected()) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("noInternet"));
        }
        // Stopping by startId ends the service only if no later start request has arrived
        // meanwhile. START_NOT_STICKY keeps the system from restarting it after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
