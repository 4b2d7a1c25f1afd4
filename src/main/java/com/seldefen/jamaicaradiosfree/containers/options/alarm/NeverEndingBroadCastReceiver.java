/*
 * Relaunches NeverEndingService while an alarm is set: AlarmModel enables this component when an
 * alarm is saved and disables it when the alarm is deleted.
 */
package com.seldefen.jamaicaradiosfree.containers.options.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.seldefen.jamaicaradiosfree.services.NeverEndingService;

/**
 * Whatever broadcast reaches it, this starts NeverEndingService. It is enabled or disabled through
 * AlarmModel.enableNeverEndingReceiver.
 */
public class NeverEndingBroadCastReceiver  extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Intent checkAlarmServiceIntent = new Intent(context, NeverEndingService.class);
            context.startService(checkAlarmServiceIntent);
        } catch (Exception e) {
            // A failed start is logged rather than passed on.
            Log.e("Start AlarmServ fail", e.getMessage());
        }
    }
}
