/*
 * Drives the options screen's timer and alarm buttons. The TimerModel it creates reports the
 * remaining time through onRemainingTimeUpdate, which rewrites the timer button's label. An alarm
 * click opens a dialog backed by a fresh AlarmModel. cleanUp has to be called when the screen goes
 * away so that the one-second UI countdown stops.
 */
package com.seldefen.jamaicaradiosfree.containers.options;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.seldefen.jamaicaradiosfree.R;
import com.seldefen.jamaicaradiosfree.components.activities.BaseActivity;
import com.seldefen.jamaicaradiosfree.components.activities.OptionsFragment;
import com.seldefen.jamaicaradiosfree.containers.BasePresenter;
import com.seldefen.jamaicaradiosfree.containers.options.alarm.AlarmModel;
import com.seldefen.jamaicaradiosfree.state.ApplicationState;

import java.util.concurrent.TimeUnit;

public class OptionsPresenter extends BasePresenter implements TimerModel.TimerListener {

    private TimerModel timerModel;
    private final OptionsFragment optionsFragment;

    public OptionsPresenter(BaseActivity activity, OptionsFragment fragment) {
        super(activity);
        optionsFragment = fragment;
        timerModel = new TimerModel(this, optionsFragment);
        // Resumes the on-screen countdown from the time ApplicationState still holds, so a
        // recreated screen shows a timer that is still running; a value below 1 ms starts nothing.
        timerModel.startUICountdown(ApplicationState.getInstance().getRemainingTimerMillis());
        getAdHandler().loadFooterBannerAd(activity);
    }

    private void reloadAlarmPopupIfShown(Context c, FragmentManager f) {
        Fragment alarmDialog = f.findFragmentByTag("AlarmDialog");
        if (alarmDialog != null) {
            AlarmModel alarmModel = new AlarmModel(this, c);
            alarmModel.showAlarmDialog(f);
        }
    }

    public void onTimerButtonClick(FragmentManager m) {
        // The button toggles: with time left it cancels the timer, otherwise it opens the picker.
        if (ApplicationState.getInstance().getRemainingTimerMillis() > 0) {
            timerModel.cancelCurrentAlarmAndCountdown();
        } else {
            timerModel.showTimerPopup(m);
        }
    }

    @Override
    public void cleanUp() {
        timerModel.cleanUp();
    }

    @Override
    public void onRemainingTimeUpdate(long millisRemaining) {
        try {
            // getString needs the fragment to be attached, so ticks that arrive after it is
            // detached are dropped.
            if (optionsFragment != null && optionsFragment.isAdded()) {
                String text = optionsFragment.getString(R.string.setTimer);

                if (millisRemaining > 0) {
                    // Hours are total hours, while minutes and seconds are remainders: 5,430,000
                    // ms gives 1 h, 90 % 60 = 30 min and 5430 % 60 = 30 s, shown as 01:30:30.
                    String formatted = String
                            .format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisRemaining),
                                            TimeUnit.MILLISECONDS.toMinutes(millisRemaining) %
                                            TimeUnit.HOURS.toMinutes(1), TimeUnit.MILLISECONDS
                                            .toSeconds(millisRemaining) % TimeUnit.MINUTES.toSeconds(1));
                    text = optionsFragment.getString(R.string.clearTimer, formatted);
                }
                optionsFragment.setButtonTimerText(text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onAlarmButtonClick(Context c, FragmentManager f) {
        if (f != null) {
            new AlarmModel(this, c).showAlarmDialog(f);
        }
    }
}
