/*
 * Tracks whether the GDPR popup should still show, using gdprPopupVisibility.json. The popup is
 * shown unless the file holds "1", which savePopupVisibilityToStorage writes.
 */
package com.seldefen.jamaicaradiosfree.services.filestorage;

import java.io.File;

public class GDPRPopupVisibilityStorage extends PopupVisibilityFileStorage {

    private static final String FILENAME_GDPR_VISIBILITY_STORAGE = "gdprPopupVisibility.json";

    private ReadGDPRPopupVisibilityFromStorageListener listener;

    public void readPopupVisibilityFromStorage(File dir, ReadGDPRPopupVisibilityFromStorageListener listener) {
        this.listener = listener;
        super.readPopupVisibilityFromStorage(dir);
    }

    @Override
    public void onFileReturnedAsString(String input) {
        if (listener != null) {
            listener.onGDPRPopupVisibilityFromStorageReturned(!"1".equals(input));
        }
        // The listener is dropped after one result, so a later callback without a new read reaches
        // no one.
        listener = null;
    }

    @Override
    String getFileName() {
        return FILENAME_GDPR_VISIBILITY_STORAGE;
    }

    public interface ReadGDPRPopupVisibilityFromStorageListener {
        void onGDPRPopupVisibilityFromStorageReturned(boolean gdprPopupVisible);
    }
}
