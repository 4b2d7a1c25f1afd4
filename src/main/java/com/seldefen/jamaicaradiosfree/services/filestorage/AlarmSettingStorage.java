/*
 * Saves an AlarmSetting as Gson JSON in alarmSettings.json and reads it back asynchronously.
 * readAlarmSettingFromStorage stores the caller's listener, and FileStorage reads the file on a
 * background thread. It then calls onFileReturnedAsString on the main thread, which parses the
 * text and forwards the result.
 */
package com.seldefen.jamaicaradiosfree.services.filestorage;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seldefen.jamaicaradiosfree.entities.AlarmSetting;
import com.seldefen.jamaicaradiosfree.entities.StorageFile;

import java.io.File;

public class AlarmSettingStorage extends FileStorage implements FileStorage.ReadFromStorageListener {

    private static final String FILENAME_ALARMSETTING_STORAGE = "alarmSettings.json";

    private ReadAlarmSettingFromStorageListener listener;

    public void saveAlarmSettingToStorage(File dir, AlarmSetting alarmSetting) {
        String alarmSettingJsonString = new Gson().toJson(alarmSetting);
        StorageFile storageFile = new StorageFile.Builder().name(FILENAME_ALARMSETTING_STORAGE)
                .content(alarmSettingJsonString).build();
        saveToStorage(dir, storageFile);
    }

    public void readAlarmSettingFromStorage(File dir, ReadAlarmSettingFromStorageListener listener) {
        // A second read before the first returns replaces this listener, so both results go to the
        // newer one.
        this.listener = listener;
        readFromStorage(dir, new StorageFile.Builder().name(FILENAME_ALARMSETTING_STORAGE).build(), this);
    }

    @Override
    public void onFileReturnedAsString(String input) {
        // Gson gives null for the null of a missing file or the empty string of a failed read, so
        // in those cases the listener receives null.
        AlarmSetting result = new Gson().fromJson(input, new TypeToken<AlarmSetting>() {
        }.getType());
        if (listener != null) {
            listener.onAlarmSettingFromStorageReturned(result);
        }
    }

    public interface ReadAlarmSettingFromStorageListener {
        void onAlarmSettingFromStorageReturned(AlarmSetting alarmSetting);
    }
}
