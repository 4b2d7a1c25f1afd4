/*
 * Stores the user's ad preference as one character in gdprPreferences.json, "1" when public ads
 * are preferred and "0" otherwise. It reads the value back asynchronously through FileStorage and
 * reports a boolean to the stored listener.
 */
package com.seldefen.jamaicaradiosfree.services.filestorage;

import com.seldefen.jamaicaradiosfree.entities.StorageFile;

import java.io.File;

public class GDPRPreferenceFileStorage extends FileStorage implements FileStorage.ReadFromStorageListener {

    private static final String FILENAME_GDPR_PREFERENCE_STORAGE = "gdprPreferences.json";

    private ReadGDPRPreferenceFromStorageListener listener;

    public void saveGDPRPreferenceToStorage(File dir, boolean publicAdsPreferred) {
        StorageFile storageFile = new StorageFile.Builder().name(FILENAME_GDPR_PREFERENCE_STORAGE).
                content(publicAdsPreferred ? "1" : "0").build();
        saveToStorage(dir, storageFile);
    }

    public void readGDPRPreferenceFromStorage(File dir, ReadGDPRPreferenceFromStorageListener listener) {
        // A second read before the first returns replaces this listener. Unlike the GDPR popup
        // store, the listener is kept after the callback.
        this.listener = listener;
        readFromStorage(dir, new StorageFile.Builder().name(FILENAME_GDPR_PREFERENCE_STORAGE).build(), this);
    }


    @Override
    public void onFileReturnedAsString(String input) {
        if (listener != null) {
            // Only "1" counts as public ads preferred. A missing file (null), "0", or a failed read
            // ("") all count as not preferred.
            listener.onGDPRPreferenceReturned("1".equals(input));
        }
    }


    public interface ReadGDPRPreferenceFromStorageListener {
        void onGDPRPreferenceReturned(boolean publicAdsPreferred);
    }
}
