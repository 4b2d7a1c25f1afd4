/*
 * Backs the alarm dialog: it loads the stored alarm setting to fill the dialog. When the user sets
 * or deletes an alarm, it saves the setting and cancels the seven weekday alarms. On a set, it
 * then starts NeverEndingService, or broadcasts "resetAlarm" if the service is already running. It
 * switches NeverEndingBroadCastReceiver on or off to match and reports back through the
 * BasePresenter.
 */
package com.seldefen.jamaicaradiosfree.containers.options.alarm;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.seldefen.jamaicaradiosfree.R;
import com.seldefen.jamaicaradiosfree.components.dialogs.AlarmDialog;
import com.seldefen.jamaicaradiosfree.containers.BasePresenter;
import com.seldefen.jamaicaradiosfree.containers.FragmentHandler;
import com.seldefen.jamaicaradiosfree.entities.AlarmSetting;
import com.seldefen.jamaicaradiosfree.services.NeverEndingService;
import com.seldefen.jamaicaradiosfree.services.filestorage.AlarmSettingStorage;

public class AlarmModel implements AlarmDialog.AlarmDialogListener,
        AlarmSettingStorage.ReadAlarmSettingFromStorageListener {

    private final BasePresenter presenter;
    private AlarmManager alarmMgr;
    private AlarmDialog alarmDialog;
    private AlarmSetting alarmSetting;
    private boolean dialogCreated;

    public AlarmModel(BasePresenter basePresenter, Context context) {
        presenter = basePresenter;
        alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        AlarmSettingStorage alarmSettingStorage = new AlarmSettingStorage();
        // The stored setting arrives through onAlarmSettingFromStorageReturned.
        alarmSettingStorage.readAlarmSettingFromStorage(context.getFilesDir(), this);
    }

    public void showAlarmDialog(FragmentManager f) {
        // updateAlarmDialog writes into this field, so showAlarmDialog must run before either
        // callback can fill the dialog.
        alarmDialog = AlarmDialog.newInstance();
        alarmDialog.addListener(this);
        FragmentHandler.showFragment(f, alarmDialog);
    }

    @Override
    public void onAlarmSettingFromStorageReturned(AlarmSetting alarmSetting) {
        this.alarmSetting = alarmSetting;
        // Whichever of the two callbacks comes second fills the dialog: if the dialog came first,
        // the flag is waiting here; if the setting came first, onDialogCreated sees it and fills
        // the dialog itself.
        if (dialogCreated) {
            dialogCreated = false;
            updateAlarmDialog();
        }
    }

    @Override
    public void onDialogCreated(AlarmDialog alarmDialog) {
        dialogCreated = true;
        if (alarmSetting != null) {
            dialogCreated = false;
            updateAlarmDialog();
        }
    }

    private void updateAlarmDialog() {
        // A setting without a radio station leaves the dialog at its defaults.
        if (alarmSetting != null && alarmSetting.getRadioStation() != null) {
            alarmDialog.setTimePickerMinute(alarmSetting.getMinute());
            alarmDialog.setTimepickerHour(alarmSetting.getHour());
            alarmDialog.setButtonDays(alarmSetting.getWeekDaysActive());
            alarmDialog.setRadioStation(alarmSetting.getRadioStation());
        }
    }

    @Override
    public void onAlarmSet(AlarmSetting setting, Context context) {
        AlarmSettingStorage alarmSettingStorage = new AlarmSettingStorage();
        // Saved before the alarms are rebuilt, since RestartAlarmHandler rereads the setting from
        // the same files directory when "resetAlarm" arrives.
        alarmSettingStorage.saveAlarmSettingToStorage(context.getFilesDir(), setting);

        // Removes all seven weekday alarms first, so days that were switched off no longer ring.
        RestartAlarmHandler.cancelPendingAlarmIntents(context, alarmMgr);

        if (!isMyServiceRunning(context, NeverEndingService.class)) {
            context.startService(new Intent(context, NeverEndingService.class));
        } else {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("resetAlarm"));
        }

        // Enabling the receiver lets broadcasts restart NeverEndingService while an alarm exists.
        enableNeverEndingReceiver(context, true);

        if (presenter != null) {
            presenter.onAlarmCreated();
        }
    }

    private boolean isMyServiceRunning(Context context, Class<? extends Service> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, and the match is made on the fully
        // qualified class name.
        for (ActivityManager.RunningServiceInfo service : manager
                .getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.i ("isMyServiceRunning?", "true");
                return true;
            }
        }
        Log.i ("isMyServiceRunning?", "false");
        return false;
    }

    @Override
    public void onAlarmDeleted(Context context) {
        try {
            AlarmSettingStorage alarmSettingStorage = new AlarmSettingStorage();
            // Deletion overwrites the stored setting with one built from the builder's defaults
            // instead of removing the file.
            alarmSettingStorage.saveAlarmSettingToStorage(context.getFilesDir(), AlarmSetting.Builder.anAlarmSetting().build());

            RestartAlarmHandler.cancelPendingAlarmIntents(context, alarmMgr);

            // Disabled so that no broadcast restarts NeverEndingService after deletion.
            enableNeverEndingReceiver(context, false);

            if (presenter != null) {
                presenter.showToast(context.getString(R.string.alarmDeleted));
            }
        } catch (Exception e) {
            Log.e("Alarm delete fail", e.getMessage());
        }
    }

    private void enableNeverEndingReceiver(Context c, boolean enable) {
        ComponentName receiver = new ComponentName(c, NeverEndingBroadCastReceiver.class);
        PackageManager pm = c.getPackageManager();
        // DONT_KILL_APP keeps the app's process running when the component state changes.
        pm.setComponentEnabledSetting(receiver,
                                      enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED :
                                              PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                      PackageManager.DONT_KILL_APP);
    }
}
