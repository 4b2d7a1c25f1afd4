/*
 * Runs a countdown that starts when a client binds and publishes the remaining milliseconds to the
 * shared ApplicationState singleton about once a second. The value is reset to zero when the
 * countdown ends or the service is destroyed.
 */
package com.seldefen.jamaicaradiosfree.services;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;

import com.seldefen.jamaicaradiosfree.state.ApplicationState;

public class TimerService extends Service {

    private CountDownTimer countDownTimer;

    @Override
    public IBinder onBind(Intent intent) {
        if (intent != null) {
            // A missing extra gives 0, so the timer finishes at once and the state is set to 0.
            long timeInMillis = intent.getLongExtra("remainingMillis", 0);

            countDownTimer = new CountDownTimer(timeInMillis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    ApplicationState.getInstance().setRemainingTimerMillis(millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    ApplicationState.getInstance().setRemainingTimerMillis(0);
                }
            }.start();
        }

        // No binder is returned, so binding only starts the countdown and gives the client nothing
        // to call.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ApplicationState.getInstance().setRemainingTimerMillis(0);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
