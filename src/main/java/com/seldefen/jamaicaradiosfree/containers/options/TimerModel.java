/*
 * Runs a countdown timer on three tracks: an exact AlarmManager alarm that sends a "TIMER_ALARM"
 * broadcast to TimerBroadcastHandler, a bound TimerService that is given the duration, and a
 * one-second CountDownTimer that feeds the listener for display. TimerDialog calls onTimerChosen,
 * which starts them, and cancelCurrentAlarmAndCountdown stops them. The countdown, the alarm
 * handles and the binding state are static, so every instance shares them and they outlive the
 * fragment that started them.
 */
package com.seldefen.jamaicaradiosfree.containers.options;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import androidx.fragment.app.FragmentManager;

import com.seldefen.jamaicaradiosfree.R;
import com.seldefen.jamaicaradiosfree.components.activities.BaseActivity;
import com.seldefen.jamaicaradiosfree.components.activities.OptionsFragment;
import com.seldefen.jamaicaradiosfree.components.dialogs.TimerDialog;
import com.seldefen.jamaicaradiosfree.containers.FragmentHandler;
import com.seldefen.jamaicaradiosfree.services.TimerService;

public class TimerModel implements TimerDialog.TimerActivatedListener {

    private static CountDownTimer countDownTimer;
    private static boolean timerServiceBound;
    private static ServiceConnection timerServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            timerServiceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            timerServiceBound = false;
        }
    };

    private TimerBroadcastHandler br;
    private OptionsFragment optionsFragment;
    /**
     * Static too, so a TimerModel built for a recreated fragment cancels the alarm an earlier
     * instance set.
     */
    private static AlarmManager timerAlarmManager;
    private static PendingIntent timerIntent;
    private Intent countDownIntent;
    private TimerListener listener;

    TimerModel(TimerListener listener, OptionsFragment fragment) {
        this.listener = listener;
        optionsFragment = fragment;
    }

    void showTimerPopup(FragmentManager m) {
        TimerDialog timerDialog = TimerDialog.newInstance();
        // The dialog calls onTimerChosen on this instance once a duration is picked.
        timerDialog.registerTimerActivatedListener(this);
        FragmentHandler.showFragment(m, timerDialog);
    }

    public static void unbindTimerService(BaseActivity baseActivity) {
        try {
            // The flag is cleared before unbinding, so an unbind that throws still leaves it
            // false; the exception is only logged.
            if (timerServiceBound) {
                timerServiceBound = false;
                baseActivity.unbindService(timerServiceConnection);
            }
        } catch (Exception e) {
            Log.e("Unbind timer fail", e.getMessage());
        }
    }

    @Override
    public void onTimerChosen(int hoursToAdd, int minutesToAdd, int secondsToAdd) {
        // Converts the chosen duration to milliseconds: 1 h 30 min 15 s gives (3600 + 1800 + 15) *
        // 1000 = 5,415,000 ms.
        long millis = (hoursToAdd * 3600 + minutesToAdd * 60 + secondsToAdd) * 1000;

        createTimer(millis);
        startCountdown(millis);
    }

    private void createTimer(long millis) {
        // Without an attached activity no alarm is scheduled; startCountdown makes the same check.
        if (optionsFragment == null) return;
        Activity activity = optionsFragment.getActivity();
        if (activity == null) return;
        Context context = activity.getApplicationContext();
        timerAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, TimerBroadcastHandler.class);
        intent.setAction("TIMER_ALARM");
        // Uses request code 0 and no flags. An equal intent yields the same PendingIntent, so a
        // later cancel with timerIntent removes this alarm.
        timerIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

        // we use AlarmManager which will fire the intent after some time, firing an intent
        // will also fire up if the App had been killed (in contrast to using Handler)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // ELAPSED_REALTIME counts from boot, so wall-clock changes do not move the timer.
            // setExactAndAllowWhileIdle keeps it exact and lets it fire in Doze on API 23 and later.
            timerAlarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                                                        SystemClock.elapsedRealtime() + millis, timerIntent);
        } else {
            timerAlarmManager
                    .setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                              SystemClock.elapsedRealtime() + millis, timerIntent);
        }
    }

    private void startCountdown(long millis) {
        // The cast requires the hosting activity to be a BaseActivity.
        BaseActivity activity = (BaseActivity) optionsFragment.getActivity();
        if (activity == null) return;

        countDownIntent = new Intent(activity, TimerService.class);
        // TimerService receives the duration under the "remainingMillis" extra when it is bound.
        countDownIntent.putExtra("remainingMillis", millis);

        startTimerCountdown(activity);
        startUICountdown(millis);
    }

    void startUICountdown(long millis) {
        // Zero or negative time starts nothing and leaves any running countdown in place.
        if (millis < 1) return;
        try {
            // Only one countdown runs: the shared earlier one is cancelled, so two countdowns
            // cannot report to the listener at once.
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            // Ticks come about every 1000 ms with the time left; onFinish reports 0, which
            // OptionsPresenter turns back into the set-timer label.
            countDownTimer = new CountDownTimer(millis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    listener.onRemainingTimeUpdate(millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    listener.onRemainingTimeUpdate(0);
                }
            }.start();
        } catch (Exception e) {
            Log.e("Start UI countdown fail", e.getMessage());
        }
    }

    private void startTimerCountdown(BaseActivity baseActivity) {
            // Any earlier binding is dropped first, so picking a new time rebinds TimerService
            // with the new intent.
            unbindTimerService(baseActivity);
            baseActivity.bindService(countDownIntent, timerServiceConnection, Context.BIND_AUTO_CREATE);
            // Marked as bound right after bindService, before onServiceConnected arrives, so a
            // cancel that comes straight away still unbinds.
            timerServiceBound = true;
    }

    void cancelCurrentAlarmAndCountdown() {
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // Null until createTimer has run.
            if (timerAlarmManager != null) {
                timerAlarmManager.cancel(timerIntent);
            }
            if (optionsFragment != null) {
                BaseActivity baseActivity = (BaseActivity) optionsFragment.getActivity();
                if (baseActivity != null) {
                    unbindTimerService(baseActivity);
                }
                // A cancelled CountDownTimer calls neither onTick nor onFinish again, so the
                // button text is reset here directly.
                optionsFragment.setButtonTimerText(optionsFragment.getString(R.string.setTimer));
            }
        } catch (Exception e) {
            Log.e("Cancel alarm fail", e.getMessage());
        }
    }

    void cleanUp() {
        // Stops only the on-screen countdown; the alarm and the TimerService binding stay active.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    interface TimerListener {
        void onRemainingTimeUpdate(long millisRemaining);
    }
}
