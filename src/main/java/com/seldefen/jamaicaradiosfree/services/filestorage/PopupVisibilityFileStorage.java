/*
 * Shared base for one-shot popup flags: saving writes "1" to the subclass's file so that later
 * reads report the popup hidden. Reading passes the file text to the subclass's
 * onFileReturnedAsString.
 */
package com.seldefen.jamaicaradiosfree.services.filestorage;

import android.util.Log;

import com.seldefen.jamaicaradiosfree.entities.StorageFile;

import java.io.File;

public abstract class PopupVisibilityFileStorage extends FileStorage implements FileStorage.ReadFromStorageListener {

    public void savePopupVisibilityToStorage(File dir) {
        StorageFile storageFile = new StorageFile.Builder().name(getFileName()).content("1").build();
        saveToStorage(dir, storageFile);
    }

    void readPopupVisibilityFromStorage(File dir) {

        // Only exceptions thrown while starting the task are caught here; errors inside the
        // background read are handled by FileStorage.
        try {
            readFromStorage(dir, new StorageFile.Builder().name(getFileName()).build(), this);
        } catch (Exception e) {
            Log.e("Read from storage fail", e.getMessage());
        }
    }

    abstract String getFileName();
}
