/*
 * Tracks whether the favorite radio station popup should still show, keeping the flag in its own
 * file through PopupVisibilityFileStorage.
 */
package com.seldefen.jamaicaradiosfree.services.filestorage;

import java.io.File;

public class FavoritePopupVisibilityStorage extends PopupVisibilityFileStorage {
    private static final String FILENAME_FAV_RADIOSTATION = "favoriteRadioStationPopupVisibility.json";
    private ReadFavoriteRadioStationPopupVisibilityFromStorageListener listener;

    public void readPopupVisibilityFromStorage(File dir, ReadFavoriteRadioStationPopupVisibilityFromStorageListener listener) {
        this.listener = listener;
        super.readPopupVisibilityFromStorage(dir);
    }

    @Override
    public void onFileReturnedAsString(String input) {
        if (listener != null) {
            // The popup is visible unless the file holds exactly "1", the value
            // savePopupVisibilityToStorage writes. A missing file (null) or a failed read ("")
            // both mean show it. Unlike the GDPR variant, the listener is kept after the callback.
            listener.onFavoriteRadioStationVisibilityFromStorageReturned(!"1".equals(input));
        }
    }

    @Override
    String getFileName() {
        return FILENAME_FAV_RADIOSTATION;
    }

    public interface ReadFavoriteRadioStationPopupVisibilityFromStorageListener {
        void onFavoriteRadioStationVisibilityFromStorageReturned(boolean favoritePopupVisible);
    }
}
