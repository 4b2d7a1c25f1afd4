package com.seldefen.jamaicaradiosfree.containers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.seldefen.jamaicaradiosfree.services.CheckWifiService;

/**
 * Wrapper class for checking the Internet connection. A local
 * {@link android.content.BroadcastReceiver} waits for a broadcasted {@link Intent}
 * with the action 'noInternet' and notifies the {@link WifiListener}.
 */
class WifiHandler {

    /**
     * Notified on every "noInternet" local broadcast; may be null, in which case broadcasts are
     * ignored.
     */
    private WifiListener wifiListener;

    interface WifiListener {
        void onNoWifiDetected();
    }

    // LocalBroadCast
    private BroadcastReceiver localBroadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wifiListener != null) {
                wifiListener.onNoWifiDetected();
            }
        }
    };

    /**
     * The receiver is registered as soon as the handler is built. Call cleanUp with a context when
     * done, or LocalBroadcastManager keeps a reference to this handler.
     */
    WifiHandler(Context context, WifiListener wifiListener) {
        this.wifiListener = wifiListener;
        // A local broadcast only reaches receivers inside this process, so CheckWifiService must
        // send "noInternet" through LocalBroadcastManager too.
        LocalBroadcastManager.getInstance(context).registerReceiver(localBroadCastReceiver,
                new IntentFilter("noInternet"));
    }

    /**
     * Starts the {@link CheckWifiService} that checks the connection.
     * @param context is a needed context instance for starting up the service
     */
    void checkInternetConnection(Context context) {
        // The service does the actual check; a negative result comes back through the local
        // receiver above, not through this call.
        Intent intent = new Intent(context, CheckWifiService.class);
        context.startService(intent);
    }

    /**
     * Unregisters the BroadcastReceiver.
     * @param context for removing the BroadcastReceiver
     */
    public void cleanUp(Context context) {
        if (localBroadCastReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(localBroadCastReceiver);
        }
    }
}
