/*
 * Saves the station list as Gson JSON in radioStations.json and reads it back asynchronously. The
 * read stores the caller's listener, and FileStorage reads the file on a background thread.
 * onFileReturnedAsString then parses the text into a List<RadioStation> on the main thread and
 * forwards it.
 */
package com.seldefen.jamaicaradiosfree.services.filestorage;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seldefen.jamaicaradiosfree.entities.RadioStation;
import com.seldefen.jamaicaradiosfree.entities.StorageFile;

import java.io.File;
import java.util.List;

public class RadioStationFileStorage extends FileStorage implements FileStorage.ReadFromStorageListener {

    private static final String FILENAME_RADIO_STATION_STORAGE = "radioStations.json";

    private ReadRadioStationFromStorageListener listener;

    public void saveRadioStationsToStorage(File dir, List<RadioStation> radioStations) {
        String json = convertListToJsonString(radioStations);
        StorageFile storageFile = new StorageFile.Builder().name(FILENAME_RADIO_STATION_STORAGE).content(json).build();
        saveToStorage(dir, storageFile);
    }

    public void readRadioStationsFromStorage(File dir, ReadRadioStationFromStorageListener listener) {
        // A second read before the first returns replaces this listener, so both results go to the
        // newer one.
        this.listener = listener;
        readFromStorage(dir, new StorageFile.Builder().name(FILENAME_RADIO_STATION_STORAGE).build(), this);
    }

    @Override
    public void onFileReturnedAsString(String input) {
        // The anonymous TypeToken keeps the element type, so Gson builds RadioStation objects
        // rather than maps. A missing file or a failed read gives null.
        List<RadioStation> result = new Gson().fromJson(input, new TypeToken<List<RadioStation>>() {
        }.getType());
        if (listener != null) {
            listener.onRadioStationsFromStorageReturned(result);
        }
    }

    public interface ReadRadioStationFromStorageListener {
        void onRadioStationsFromStorageReturned(List<RadioStation> radioStations);
    }
}
