/*
 * Keeps app-wide state in one instance created when the class loads: the full and visible radio
 * station lists, a preference flag for public ads and a remaining timer value in milliseconds. The
 * two lists are static and created lazily inside getInstance, so code must call getInstance before
 * the list getters will return non-null lists.
 */
package com.seldefen.jamaicaradiosfree.state;

import com.seldefen.jamaicaradiosfree.entities.RadioStation;

import java.util.ArrayList;
import java.util.List;

public class ApplicationState {
    private static final ApplicationState ourInstance = new ApplicationState();
    // All lists
    private static List<RadioStation> allRadioStations;
    private static List<RadioStation> visibleRadioStations;
    // Booleans
    private boolean publicAdsPreferred;
    // integers
    private long remainingTimerMillis = 0;

    // private constructor
    private ApplicationState() {
    }

    // static factory method
    public static ApplicationState getInstance() {
        // create lists when accessed for first time
        if (allRadioStations == null) {
            allRadioStations = new ArrayList<>();
        }

        // create lists when accessed for first time
        if (visibleRadioStations == null) {
            visibleRadioStations = new ArrayList<>();
        }
        return ourInstance;
    }

    public boolean isPublicAdsPreferred() {
        return publicAdsPreferred;
    }


    public void setPublicAdsPreferred(boolean publicAdsPreferred) {
        this.publicAdsPreferred = publicAdsPreferred;
    }


    /**
     * Returns the shared list itself, so any caller that adds to, clears or sorts it changes what
     * every other caller sees.
     */
    public List<RadioStation> getAllRadioStations() {
        return allRadioStations;
    }

    public List<RadioStation> getVisibleRadioStations() {
        return visibleRadioStations;
    }


    public long getRemainingTimerMillis() {
        return remainingTimerMillis;
    }

    public void setRemainingTimerMillis(long remainingTimerMillis) {
        this.remainingTimerMillis = remainingTimerMillis;
    }

}
