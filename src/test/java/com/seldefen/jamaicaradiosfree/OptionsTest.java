/*
 * Drives the options screen end to end. The sleep timer dialog schedules an elapsed-realtime alarm
 * aimed at TimerBroadcastHandler and pauses playback when that alarm fires. The alarm dialog saves
 * a wake-up setting, schedules one system alarm per chosen weekday, and plays the chosen station
 * when one rings. Each test starts through AppCase, clicks views, settles, and then inspects the
 * shadow alarm manager, the saved files, the dialogs and the audio player.
 */
package com.seldefen.jamaicaradiosfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.seldefen.jamaicaradiosfree.components.activities.BaseActivity;
import com.seldefen.jamaicaradiosfree.containers.AudioPlayer;
import com.seldefen.jamaicaradiosfree.containers.options.TimerBroadcastHandler;
import com.seldefen.jamaicaradiosfree.containers.options.alarm.AlarmRingingBroadcastHandler;
import com.seldefen.jamaicaradiosfree.containers.options.alarm.NeverEndingBroadCastReceiver;
import com.seldefen.jamaicaradiosfree.entities.AlarmSetting;
import com.seldefen.jamaicaradiosfree.services.NeverEndingService;
import com.seldefen.jamaicaradiosfree.services.TimerService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileReader;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class OptionsTest extends AppCase {

    private ShadowAlarmManager alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class));
    }

    private static String target(ScheduledAlarm alarm) {
        // Reads the component class of the intent wrapped in the alarm's PendingIntent, which
        // names the receiver the alarm will wake.
        return shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName();
    }

    private BaseActivity startOnOptions() {
        BaseActivity activity = start();
        // The options fragment holds the timer and alarm buttons the tests click next.
        click(activity, R.id.btnOptions);
        return activity;
    }

    private void chooseTimer(BaseActivity activity, int hours, int minutes, int seconds) {
        click(activity, R.id.btnTimer);
        // Also checks that the timer dialog is showing and full screen before its pickers are
        // used.
        assertTrue(fullScreen(dialog(activity, "TimerDialog")));
        View timer = dialog(activity, "TimerDialog").getView();
        ((NumberPicker) timer.findViewById(R.id.npHours)).setValue(hours);
        ((NumberPicker) timer.findViewById(R.id.npMinutes)).setValue(minutes);
        ((NumberPicker) timer.findViewById(R.id.npSeconds)).setValue(seconds);
        // The OK button reads the three pickers, so their values must be set before this click.
        timer.findViewById(R.id.btnOk).performClick();
        settle();
    }

    @Test
    public void sleepTimerSetsAnAlarmCountsDownAndCancels() {
        BaseActivity activity = startOnOptions();
        // 1 h 2 min 5 s is 3725000 ms.
        chooseTimer(activity, 1, 2, 5);
        ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(TimerBroadcastHandler.class.getName(), target(alarm));
        // ELAPSED_REALTIME_WAKEUP counts time since boot, so the trigger time is compared with
        // SystemClock.elapsedRealtime and not with wall-clock time.
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
        long left = alarm.triggerAtTime - SystemClock.elapsedRealtime();
        // The window allows up to one second between scheduling and this check: the trigger must
        // be more than 3725000 - 1000 ms ahead and at most 3725000 ms ahead.
        assertTrue(left > 3724000L && left <= 3725000L);
        // The label shows the remaining time, 01:02:05, or 01:02:04 if a second ticked over.
        assertTrue(text(activity, R.id.btnTimer).matches("Clear sleep timer \\(01:02:0[45]\\)"));

        // the host runs the bound TimerService, which publishes the remaining time
        Robolectric.buildService(TimerService.class, new Intent(app, TimerService.class).putExtra("remainingMillis", 3725000L)).create().bind();
        settle();
        // the options screen is made anew before the timer is cancelled
        click(activity, R.id.btnGrid);
        click(activity, R.id.btnOptions);
        // With a timer running, this click cancels the timer instead of opening the dialog. The
        // asserts below check that the alarm is gone, the label is reset and no dialog is shown.
        click(activity, R.id.btnTimer);
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertEquals("Set sleep timer", text(activity, R.id.btnTimer));
        assertEquals(null, dialog(activity, "TimerDialog"));
    }

    @Test
    public void firedSleepTimerStopsPlayback() {
        BaseActivity activity = start();
        ((ViewGroup) activity.findViewById(R.id.vgvRadioStationGrid)).getChildAt(0).performClick();
        settle();
        click(activity, R.id.btnOptions);
        chooseTimer(activity, 0, 0, 30);
        // Firing the shadow alarm delivers its PendingIntent to TimerBroadcastHandler. Its local
        // pauseAudio broadcast is then processed by settle.
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        settle();
        assertFalse(AudioPlayer.getInstance().isPlaying());
        assertEquals(R.drawable.play, imageOf(activity, R.id.ibPlayPause));

        // the activity's own timer receiver, after the app was left and returned to
        click(activity, R.id.ibPlayPause);
        controller.pause().resume();
        // A global broadcast with the TIMER_ALARM action, not the local pauseAudio one. The play
        // click above restarted playback, so the assertion below shows that this broadcast paused
        // it again.
        app.sendBroadcast(new Intent("TIMER_ALARM"));
        settle();
        assertFalse(AudioPlayer.getInstance().isPlaying());
    }

    /** Creates a 06:30 alarm on Monday and Wednesday for the third station through AlarmDialog. */
    private void createAlarm(BaseActivity activity) {
        click(activity, R.id.btnAlarm);
        View dialog = dialog(activity, "AlarmDialog").getView();
        // Clicking the other five days leaves only Monday and Wednesday, as the saved setting
        // confirms, so every day begins selected in a new dialog.
        for (int day : new int[]{R.id.btnTuesday, R.id.btnThursday, R.id.btnFriday, R.id.btnSaturday, R.id.btnSunday}) {
            dialog.findViewById(day).performClick();
        }
        ((TimePicker) dialog.findViewById(R.id.tpTime)).setHour(6);
        ((TimePicker) dialog.findViewById(R.id.tpTime)).setMinute(30);
        ((Spinner) dialog.findViewById(R.id.spRadioStation)).setSelection(2);
        // Saves and schedules from the values set above. settle lets the background file write and
        // any started services finish.
        dialog.findViewById(R.id.btnCreateUpdateAlarm).performClick();
        settle();
    }

    @Test
    public void wakeUpAlarmIsSavedScheduledPerDayAndPlaysItsStation() throws Exception {
        BaseActivity activity = startOnOptions();
        createAlarm(activity);

        // Reading the file back checks what was persisted, not only what the dialog shows.
        AlarmSetting saved = new Gson().fromJson(new FileReader(new File(activity.getFilesDir(), "jamaicaradiosfree/alarmSettings.json")), AlarmSetting.class);
        assertEquals(6, saved.getHour());
        assertEquals(30, saved.getMinute());
        // Index 0 is Monday, so Monday and Wednesday are the active days.
        assertEquals(Arrays.asList(true, false, true, false, false, false, false), saved.getWeekDaysActive());
        assertEquals("Fame 95 FM", saved.getRadioStation().getName());
        // Creating the alarm starts NeverEndingService, checked as the last service settle ran.
        assertTrue(ranServices.get(ranServices.size() - 1) instanceof NeverEndingService);
        DialogFragment created = dialog(activity, "OkButtonDialog");
        assertEquals("Alarm created", ((android.widget.TextView) created.getView().findViewById(R.id.tvTitle)).getText().toString());

        List<ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        // One system alarm per active weekday: two days give two alarms.
        assertEquals(2, scheduled.size());
        for (ScheduledAlarm alarm : scheduled) {
            assertEquals(AlarmRingingBroadcastHandler.class.getName(), target(alarm));
            Calendar ring = Calendar.getInstance();
            ring.setTimeInMillis(alarm.triggerAtTime);
            assertTrue(ring.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY || ring.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY);
            assertEquals(6, ring.get(Calendar.HOUR_OF_DAY));
            assertEquals(30, ring.get(Calendar.MINUTE));
        }

        // Firing the first alarm reaches AlarmRingingBroadcastHandler. After settling, the saved
        // station is playing and is named in the player bar.
        alarms().fireAlarm(scheduled.get(0));
        settle();
        assertEquals("Fame 95 FM", AudioPlayer.getInstance().getCurrentRadioStation().getName());
        assertTrue(AudioPlayer.getInstance().isPlaying());
        assertEquals("Fame 95 FM", text(activity, R.id.tvCurrentlyPlaying));

        // Recreating the activity checks that the confirmation dialog, with its title and the
        // alarm warning text, comes back on the new instance from controller.get.
        controller.recreate();
        settle();
        View restored = dialog(controller.get(), "OkButtonDialog").getView();
        assertEquals("Alarm created", ((TextView) restored.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(activity.getString(R.string.alarmWarning), ((TextView) restored.findViewById(R.id.tvContent)).getText().toString());
    }

    @Test
    public void reopenedAlarmDialogIsPrefilledAndDeleteCancelsTheAlarm() {
        BaseActivity activity = startOnOptions();
        createAlarm(activity);
        // Reopening the dialog should show the saved setting instead of defaults: the time,
        // spinner position 2 and the day colours.
        click(activity, R.id.btnAlarm);
        View dialog = dialog(activity, "AlarmDialog").getView();
        assertNotNull(dialog);
        assertEquals(6, ((TimePicker) dialog.findViewById(R.id.tpTime)).getHour());
        assertEquals(30, ((TimePicker) dialog.findViewById(R.id.tpTime)).getMinute());
        assertEquals(2, ((Spinner) dialog.findViewById(R.id.spRadioStation)).getSelectedItemPosition());
        int grey = activity.getResources().getColor(R.color.colorGrey);
        int accent = activity.getResources().getColor(R.color.colorAccent);
        // Active days show the accent colour and inactive days show grey. Wednesday was kept and
        // Thursday was toggled off.
        assertEquals(accent, ((ColorDrawable) dialog.findViewById(R.id.btnWednesday).getBackground()).getColor());
        assertEquals(grey, ((ColorDrawable) dialog.findViewById(R.id.btnThursday).getBackground()).getColor());

        // Clearing removes every scheduled alarm, disables NeverEndingBroadCastReceiver in the
        // package manager, and shows a toast.
        dialog.findViewById(R.id.btnClearAlarm).performClick();
        settle();
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, NeverEndingBroadCastReceiver.class)));
        assertEquals("Alarm deleted", ShadowToast.getTextOfLatestToast());
    }
}
