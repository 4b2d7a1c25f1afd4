/*
 * Checks how the restart-alarm handler turns a saved alarm setting into weekly system alarms. Each
 * helper run writes a setting to storage, sends the 'resetAlarm' local broadcast and settles the
 * app. It then maps every scheduled alarm to the number of days until it rings, indexed by weekday
 * from Monday. The test compares those offsets with the next occurrence of each weekday.
 */
package com.seldefen.jamaicaradiosfree;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.seldefen.jamaicaradiosfree.containers.options.alarm.RestartAlarmHandler;
import com.seldefen.jamaicaradiosfree.entities.AlarmSetting;
import com.seldefen.jamaicaradiosfree.services.filestorage.AlarmSettingStorage;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class AlarmRulesTest extends AppCase {

    /** Days from today to each scheduled alarm, by weekday index (0 is Monday); -1 where none. */
    private List<Integer> daysAhead(int hour, int minute, Boolean... active) {
        AlarmSetting setting = AlarmSetting.Builder.anAlarmSetting().withHour(hour).withMinute(minute).build();
        setting.setWeekDaysActive(Arrays.asList(active));
        new AlarmSettingStorage().saveAlarmSettingToStorage(app.getFilesDir(), setting);
        // The handler is created before the broadcast and cleaned up after settling, so it
        // brackets the one reschedule this helper measures.
        RestartAlarmHandler handler = new RestartAlarmHandler(app);
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("resetAlarm"));
        settle();
        handler.cleanUp(app);
        List<Integer> ahead = new ArrayList<>(Collections.nCopies(7, -1));
        Calendar today = Calendar.getInstance();
        for (ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            Calendar ring = Calendar.getInstance();
            ring.setTimeInMillis(alarm.triggerAtTime);
            assertEquals(Arrays.asList(hour, minute, 0), Arrays.asList(ring.get(Calendar.HOUR_OF_DAY), ring.get(Calendar.MINUTE), ring.get(Calendar.SECOND)));
            // Rounding the float day count absorbs the seconds already gone by today. An alarm for
            // the current minute next week is about 6.99 days ahead and rounds to 7.
            int days = Math.round((ring.getTimeInMillis() - today.getTimeInMillis()) / 86400000f);
            // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so adding 5 and taking mod 7 maps
            // Monday (2) to 0 and Sunday (1) to 6.
            ahead.set((ring.get(Calendar.DAY_OF_WEEK) + 5) % 7, days);
        }
        return ahead;
    }

    @Test
    public void eachDayRingsOnItsNextWeekdayAndAPassedTimeTodayNextWeek() {
        Calendar now = Calendar.getInstance();
        int today = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        List<Integer> expected = new ArrayList<>();
        // Today expects 7 because an alarm at the current minute has already passed. Other days
        // expect their forward distance: with today Wednesday (2), Monday (0) gives (0 - 2 + 7) %
        // 7 = 5.
        for (int day = 0; day < 7; day++) expected.add(day == today ? 7 : (day - today + 7) % 7);
        assertEquals(expected, daysAhead(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true, true, true, true, true, true, true));

        // Skipped at hour 23 because hour + 1 would be 24. Otherwise an alarm one hour later today
        // should ring today, 0 days ahead.
        if (now.get(Calendar.HOUR_OF_DAY) < 23) {
            Boolean[] onlyToday = new Boolean[7];
            Arrays.fill(onlyToday, false);
            onlyToday[today] = true;
            List<Integer> later = daysAhead(now.get(Calendar.HOUR_OF_DAY) + 1, 0, onlyToday);
            assertEquals(0, (int) later.get(today));
        }
    }
}
