/*
 * Runs as a started service that asks listeners to reset the alarm through a local broadcast on
 * every start command. When it is destroyed, it cleans up its RestartAlarmHandler and then
 * broadcasts to NeverEndingBroadCastReceiver. onCreate must run first so the handler exists when
 * onDestroy calls cleanUp.
 */
package com.seldefen.jamaicaradiosfree.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.seldefen.jamaicaradiosfree.containers.options.alarm.NeverEndingBroadCastReceiver;
import com.seldefen.jamaicaradiosfree.containers.options.alarm.RestartAlarmHandler;

public class NeverEndingService extends Service {
    private RestartAlarmHandler restartAlarmHandler;

    public NeverEndingService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Listens for the "resetAlarm" broadcast that onStartCommand sends.
        restartAlarmHandler = new RestartAlarmHandler(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("resetAlarm"));

        // START_STICKY asks the system to recreate the service after killing it, which calls
        // onStartCommand again and so sends the reset broadcast again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.i("EXIT", "ondestroy!");
        restartAlarmHandler.cleanUp(this);
        Intent broadcastIntent = new Intent(this, NeverEndingBroadCastReceiver.class);
        sendBroadcast(broadcastIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
