/*
 * Plays the radio station saved with the alarm. createAlarmHandler must run first, because the
 * storage callback uses the activity and player bar it stores. startAlarmRadio then reads the
 * saved setting, and the callback starts playback and keeps the player bar's play/pause icon in
 * step with the player.
 */
package com.seldefen.jamaicaradiosfree.containers.options.alarm;

import android.app.Activity;

import com.seldefen.jamaicaradiosfree.components.AudioPlayerBar;
import com.seldefen.jamaicaradiosfree.components.activities.BaseActivity;
import com.seldefen.jamaicaradiosfree.containers.AudioPlayer;
import com.seldefen.jamaicaradiosfree.entities.AlarmSetting;
import com.seldefen.jamaicaradiosfree.entities.RadioStation;
import com.seldefen.jamaicaradiosfree.services.filestorage.AlarmSettingStorage;

import java.io.File;

public class AlarmRingingHandler implements AlarmSettingStorage.ReadAlarmSettingFromStorageListener,
        AudioPlayer.PlayStateListener {

    private AudioPlayerBar audioPlayerBar;
    private Activity activity;

    public void createAlarmHandler(BaseActivity baseActivity, AudioPlayerBar playerBar) {
        activity = baseActivity;
        audioPlayerBar = playerBar;
    }

    public void startAlarmRadio(File filesDir) {
        AlarmSettingStorage alarmSettingStorage = new AlarmSettingStorage();
        alarmSettingStorage.readAlarmSettingFromStorage(filesDir, this);
    }

    @Override
    public void onAlarmSettingFromStorageReturned(AlarmSetting alarmSetting) {
        // The saved setting must hold a radio station, as its name and stream are used without a
        // check.
        RadioStation alarmStation = alarmSetting.getRadioStation();
        AudioPlayer.getInstance().setCurrentRadioStation(alarmStation);
        AudioPlayer.getInstance().play(alarmStation);
        // Registering makes later play-state changes flip the icon through
        // onMusicPlayerPlayingStateUpdate.
        AudioPlayer.getInstance().addPlayStateListener(this);
        audioPlayerBar.onRadioStationUpdate(activity, alarmStation, alarmStation.getName());
        // The icon is set to playing right away rather than waiting for the first state update.
        audioPlayerBar.updatePlayPauseIcon(activity, true);
    }

    @Override
    public void onMusicPlayerPlayingStateUpdate(boolean isPlaying) {
        if (activity != null) {
            audioPlayerBar.updatePlayPauseIcon(activity, isPlaying);
        }
    }

    @Override
    public void onConnectingWithRadioStation(RadioStation radioStation) {

    }

    @Override
    public void onError() {

    }
}
