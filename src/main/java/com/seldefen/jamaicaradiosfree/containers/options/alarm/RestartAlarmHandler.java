/*
 * Schedules the weekly alarms from the stored alarm setting, one AlarmManager alarm per active
 * weekday. Each alarm is a broadcast to AlarmRingingBroadcastHandler with request code 1 to 7.
 * Construction clears old alarms, prepares the seven PendingIntents and listens for the local
 * "resetAlarm" broadcast. Each such broadcast rereads the setting and schedules every active day.
 * cleanUp must be called to unregister the listener.
 */
package com.seldefen.jamaicaradiosfree.containers.options.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.seldefen.jamaicaradiosfree.entities.AlarmSetting;
import com.seldefen.jamaicaradiosfree.services.filestorage.AlarmSettingStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RestartAlarmHandler implements AlarmSettingStorage.ReadAlarmSettingFromStorageListener {

    private AlarmManager alarmMgr;
    /**
     * Index i holds the PendingIntent with request code i + 1; index 0 is Monday and index 6 is
     * Sunday, as getDifferenceInDays reads them.
     */
    private List<PendingIntent> alarmIntents;

    private BroadcastReceiver localBroadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            readAlarmSettings(context.getFilesDir());
        }
    };

    public RestartAlarmHandler(Context context) {
        alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        cancelPendingAlarmIntents(context, alarmMgr);

        createAlarmIntentsForDaysOfWeek(context);

        LocalBroadcastManager.getInstance(context).registerReceiver(localBroadCastReceiver,
                new IntentFilter("resetAlarm"));
    }

    private void readAlarmSettings(File file) {
        AlarmSettingStorage alarmSettingStorage = new AlarmSettingStorage();
        alarmSettingStorage.readAlarmSettingFromStorage(file, this);
    }

    @Override
    public void onAlarmSettingFromStorageReturned(AlarmSetting alarmSetting) {
        if (alarmSetting != null)
            resetAlarmForEveryDay(alarmSetting);
    }

    private void resetAlarmForEveryDay(AlarmSetting alarmSetting) {
        int index = 0;
        // The position in the weekday array picks both the PendingIntent and the weekday, so the
        // array must have at most seven entries.
        for (boolean dayActive: alarmSetting.getWeekDaysActive()) {
            if (dayActive) {
                createAlarm(alarmSetting, index);
            }
            index++;
        }
    }

    static void cancelPendingAlarmIntents(Context context, AlarmManager alarmMgr) {
        if (alarmMgr != null) {
            // Request codes 1 to 7, one per weekday, with intents aimed at
            // AlarmRingingBroadcastHandler, as createAlarmIntentsForDaysOfWeek sets them.
            for (int i = 1; i < 8; i++) {
                Intent pendingIntent =
                        new Intent(context, AlarmRingingBroadcastHandler.class);
                // AlarmManager.cancel matches by intent and request code, so these new
                // PendingIntents remove alarms that were set through the stored ones.
                alarmMgr.cancel(
                        PendingIntent.getBroadcast(context, i, pendingIntent,
                                                   PendingIntent.FLAG_UPDATE_CURRENT));
            }
        }
    }

    private void createAlarmIntentsForDaysOfWeek(Context context) {
        alarmIntents = new ArrayList<>();
        for (int i = 1; i < 8; i++) {
            Intent intent = new Intent(context, AlarmRingingBroadcastHandler.class);
            // FLAG_UPDATE_CURRENT reuses any existing PendingIntent for the same code and intent,
            // so these are the handles that cancelPendingAlarmIntents later matches.
            alarmIntents.add(PendingIntent.getBroadcast(context, i, intent,
                                                        PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }

    private void createAlarm(AlarmSetting alarmSetting, int index) {
        PendingIntent intent = alarmIntents.get(index);
        Calendar calendar = createCalendarForTimeAndDate(alarmSetting, index + 1);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // RTC_WAKEUP uses wall-clock time and wakes the device; each call schedules one
            // trigger, not a repeating alarm.
            alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), intent);
        } else {
            // From API 23, setAndAllowWhileIdle lets the alarm fire during Doze.
            alarmMgr.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), intent);
        }
    }

    private Calendar createCalendarForTimeAndDate(AlarmSetting alarmSetting, int dayIndex) {

        // Set the alarm to start at desired time
        Calendar calendar = Calendar.getInstance();

        calendar.setTimeInMillis(System.currentTimeMillis());

        // Takes today's date at the chosen hour and minute, then moves it forward by whole days:
        // on a Wednesday, an alarm for Friday 07:00 gets 2 days added.
        calendar.set(Calendar.HOUR_OF_DAY, alarmSetting.getHour());
        calendar.set(Calendar.MINUTE, alarmSetting.getMinute());
        calendar.set(Calendar.SECOND, 0);
        calendar.add(Calendar.DAY_OF_YEAR,
                     getDifferenceInDays(dayIndex, alarmSetting));

        return calendar;
    }

    private int getDifferenceInDays(int alarmDay, AlarmSetting alarmSetting) {
        Calendar calendar = Calendar.getInstance();
        // Maps DAY_OF_WEEK (Sunday 1 to Saturday 7) to Monday 1 through Saturday 6, with Sunday 0.
        int currentDay = (calendar.get(Calendar.DAY_OF_WEEK) + 6) % 7;
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Sunday, alarm day 7, is day 0 here, as DAY_OF_WEEK 1 is above.
        int diff = alarmDay % 7 - currentDay;

        // an alarm for today whose time has already passed moves to next week
        if (diff == 0) {
            // On the same day, an alarm at or before the current minute moves a week ahead, so
            // 07:00 checked at 07:00 gives 7 days.
            if (alarmSetting.getHour() < hour || (alarmSetting.getHour() == hour && alarmSetting.getMinute() <= minute)) {
                diff = 7;
            }
        }
        // Negative differences wrap to the following week: Wednesday (3) to Monday (1) gives -2 +
        // 7 = 5 days.
        return diff < 0 ? diff + 7 : diff;
    }

    public void cleanUp(Context context) {
        if (localBroadCastReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(localBroadCastReceiver);
        }
    }
}
