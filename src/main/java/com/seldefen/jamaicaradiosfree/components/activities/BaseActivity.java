/*
 * Hosts the app's single screen: a fragment container, navigation buttons and the player bar, with
 * a BasePresenter doing most of the work. Navigation clicks go to the presenter. Back presses go
 * to whichever AppFragment setCurrentFragment last stored, and configuration changes ask the
 * presenter to reload that fragment. Two receivers follow the lifecycle: the timer receiver lives
 * between onResume and onPause, and the wake-up alarm receiver between onCreate and onDestroy. A
 * wake-up broadcast reads the saved alarm setting, and the returned station goes into the shared
 * AudioPlayer and is started through the presenter, while leaving the screen during playback posts
 * a notification that is cleared on return.
 */
package com.seldefen.jamaicaradiosfree.components.activities;

import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import angtrim.com.fivestarslibrary.FiveStarsDialog;
import angtrim.com.fivestarslibrary.NegativeReviewListener;

import com.crashlytics.android.Crashlytics;
import com.seldefen.jamaicaradiosfree.R;
import com.seldefen.jamaicaradiosfree.components.dialogs.SendMailDialogFragment;
import com.seldefen.jamaicaradiosfree.containers.AudioPlayer;
import com.seldefen.jamaicaradiosfree.containers.BasePresenter;
import com.seldefen.jamaicaradiosfree.containers.MemoryHandler;
import com.seldefen.jamaicaradiosfree.containers.options.TimerBroadcastHandler;
import com.seldefen.jamaicaradiosfree.entities.AlarmSetting;
import com.seldefen.jamaicaradiosfree.entities.RadioStation;
import com.seldefen.jamaicaradiosfree.services.filestorage.AlarmSettingStorage;

import io.fabric.sdk.android.Fabric;

public class BaseActivity extends AppCompatActivity implements ComponentCallbacks2, AlarmSettingStorage.ReadAlarmSettingFromStorageListener, NegativeReviewListener {
    /**
     * Set only from outside through setCurrentFragment and null until then; while it is null, back
     * presses do nothing.
     */
    private AppFragment currentFragment;
    /**
     * Changed only by setOnGrid, which derives it from the type of the current fragment.
     */
    private boolean onGrid;
    private BasePresenter presenter;
    /**
     * Created once with the activity and reused across every onResume/onPause registration cycle.
     */
    private BroadcastReceiver timerBroadcastHandler = new TimerBroadcastHandler();
    // AlarmRingingBroadcastHandler relays a ringing wake-up alarm as "startWakeupAlarm".
    private BroadcastReceiver wakeupAlarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            startAlarmRadio();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before attachListeners looks up the buttons, and the presenter
        // must exist before attachListeners captures it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        Fabric.with(this, new Crashlytics());
        this.presenter = new BasePresenter(this);
        this.presenter.initializeAppState(this);
        attachListeners(this.presenter);
        // Registered with the local broadcast manager, so only in-app broadcasts reach it. It
        // stays registered until onDestroy, so an alarm can start the radio even while the
        // activity is paused.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.wakeupAlarmReceiver, new IntentFilter("startWakeupAlarm"));
        FiveStarsDialog fiveStarsDialog = new FiveStarsDialog(this, "noreply@mail.example");
        // The rating dialog is configured here and the library decides when to show it; a negative
        // rating reaches onNegativeReview through the listener set here.
        fiveStarsDialog.setRateText(getString(R.string.pleaseRate)).setTitle(getString(R.string.likeOurApp)).setForceMode(false).setUpperBound(5).setNegativeReviewListener(this).showAfter(3);
    }

    @Override
    public void onNegativeReview(int stars) {
        FragmentManager manager = getSupportFragmentManager();
        SendMailDialogFragment dialogFragment = SendMailDialogFragment.newInstance();
        dialogFragment.show(manager, "sendmailfragment");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause unregisters it, so it is registered again on every return.
        registerReceiver(this.timerBroadcastHandler, new IntentFilter("TIMER_ALARM"));
        // Clears the notification that onPause posts while audio is still playing.
        this.presenter.clearNotifications(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest one rather than the
        // one that first launched the activity.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (AudioPlayer.getInstance().isPlaying()) {
            // A notification is posted only while audio plays, so pausing a silent app leaves none
            // behind.
            this.presenter.createNotification(this);
        }
        // unregisterReceiver throws if the receiver is not registered; the catch keeps such a
        // failure from breaking onPause.
        try {
            if (this.timerBroadcastHandler != null) {
                unregisterReceiver(this.timerBroadcastHandler);
            }
        } catch (Exception e) {
            Log.e("Unregister timer fail", e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter and the shared player are cleaned up before super.onDestroy runs.
        getPresenter().cleanUp();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.wakeupAlarmReceiver);
        AudioPlayer.getInstance().releaseMusicPlayer();
        AudioPlayer.getInstance().cleanUp(this);
        super.onDestroy();
    }

    @Override
    public void onAlarmSettingFromStorageReturned(AlarmSetting alarmSetting) {
        RadioStation radioStation = alarmSetting.getRadioStation();
        AudioPlayer.getInstance().setCurrentRadioStation(radioStation);
        this.presenter.setPlayNoMatterWhat(true);
        this.presenter.initializeAudioPlayerBar(this);
    }

    public void startAlarmRadio() {
        // This activity is passed as the listener, so the result arrives in
        // onAlarmSettingFromStorageReturned.
        new AlarmSettingStorage().readAlarmSettingFromStorage(getFilesDir(), this);
    }

    /**
     * Builds a new presenter whenever the field is null, so onDestroy and onConfigurationChanged
     * never dereference null.
     */
    private BasePresenter getPresenter() {
        if (this.presenter == null) {
            this.presenter = new BasePresenter(this);
        }
        return this.presenter;
    }

    private void attachListeners(final BasePresenter presenter) {
        // Each button reports its own view id, and the presenter tells the buttons apart by that
        // id.
        findViewById(R.id.btnGrid).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                presenter.handleNavigationButtonClick(R.id.btnGrid);
            }
        });
        findViewById(R.id.btnList).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                presenter.handleNavigationButtonClick(R.id.btnList);
            }
        });
        findViewById(R.id.btnOptions).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                presenter.handleNavigationButtonClick(R.id.btnOptions);
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (this.currentFragment != null) {
            this.currentFragment.onBackButtonPressed();
        }
    }

    public void hideKeyboard(View v) {
        try {
            // Falls back to the focused view and then to a fresh View, so v is never null when its
            // window token is read.
            if (v == null && (v = getCurrentFocus()) == null) {
                v = new View(this);
            }
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            // Besides hiding the keyboard now, sets the window's soft input mode so it is not
            // shown again automatically.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception e) {
            Log.e("Hide keyboard fail", e.getMessage());
        }
    }

    public void showToast(final String toastMessage) {
        try {
            // Posting to the UI thread lets callers on background threads show a toast.
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    Toast toast = Toast.makeText(getApplicationContext(), toastMessage, Toast.LENGTH_LONG);
                    // Shown at the top, shifted 60 pixels upward.
                    toast.setGravity(Gravity.TOP, 0, -60);
                    toast.show();
                }
            });
        } catch (Exception e) {
            Log.e("Show toast fail", e.getMessage());
        }
    }

    public void switchFragment(Fragment fragment, String tag) {
        try {
            // commitAllowingStateLoss lets the replacement go through even after the activity
            // state is saved, where commit would throw. Such a change may be lost if the activity
            // is later recreated.
            getSupportFragmentManager().beginTransaction().replace(R.id.flFragmentContainer, fragment, tag).commitAllowingStateLoss();
        } catch (Exception e) {
            Log.e("Switch fragment fail", e.getMessage());
        }
    }

    public void showFooterBannerPlaceHolder() {
        try {
            // The placeholder replaces the banner.
            findViewById(R.id.llAdFooterPlaceholder).setVisibility(View.VISIBLE);
            findViewById(R.id.llAdFooterBanner).setVisibility(View.GONE);
        } catch (Exception e) {
            Log.e("FooterbannerPlaceholder", e.getMessage());
        }
    }

    public void hideSearch() {
        try {
            // INVISIBLE, so the search views keep their layout space.
            findViewById(R.id.etSearch).setVisibility(View.INVISIBLE);
            findViewById(R.id.ivSearch).setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            Log.e("Hide Search fail", e.getMessage());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The fragment is reloaded so that, for example, RadioStationDetailFragment picks its
        // layout again from the new display rotation.
        getPresenter().reloadCurrentFragment(this.currentFragment);
    }

    @Override
    public void onTrimMemory(int level) {
        // Each call hands the level to a new MemoryHandler along with the application context.
        new MemoryHandler().onTrimMemory(getApplicationContext(), level);
    }

    public AppFragment getCurrentFragment() {
        return this.currentFragment;
    }

    public void setCurrentFragment(AppFragment currentFragment) {
        this.currentFragment = currentFragment;
    }

    public boolean isOnGrid() {
        return this.onGrid;
    }

    public void setOnGrid() {
        // True only while the current fragment is a RadiosGridFragment, so it must be called after
        // setCurrentFragment to reflect a new fragment.
        this.onGrid = getCurrentFragment() instanceof RadiosGridFragment;
    }
}
