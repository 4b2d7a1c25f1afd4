/*
 * Checks the file storages against the app's files directory: each read passes its result to a
 * callback collected in heard, and the assertions run only after settle(). Each test reads once
 * before saving, which covers a missing file, then saves and reads again.
 */
package com.seldefen.jamaicaradiosfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.seldefen.jamaicaradiosfree.entities.AlarmSetting;
import com.seldefen.jamaicaradiosfree.services.filestorage.AlarmSettingStorage;
import com.seldefen.jamaicaradiosfree.services.filestorage.FavoritePopupVisibilityStorage;
import com.seldefen.jamaicaradiosfree.services.filestorage.GDPRPopupVisibilityStorage;
import com.seldefen.jamaicaradiosfree.services.filestorage.GDPRPreferenceFileStorage;
import com.seldefen.jamaicaradiosfree.services.filestorage.RadioStationFileStorage;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StoresTest extends AppCase {
    /**
     * Every callback result lands here in call order; because the whole list is compared, each
     * read must call back exactly once.
     */
    private final List<Object> heard = new ArrayList<>();

    private File dir() {
        return app.getFilesDir();
    }

    @Test
    public void radioStationsAreSavedInOrderAndMissingGivesNull() {
        // No file has been saved yet, so the callback receives null, the first expected entry.
        new RadioStationFileStorage().readRadioStationsFromStorage(dir(), heard::add);
        // Saved in the given order, B then A; the expected list shows that the read keeps that
        // order instead of sorting by name.
        new RadioStationFileStorage().saveRadioStationsToStorage(dir(), StationRulesTest.stations("2:B:30:true", "1:A:10:false"));
        new RadioStationFileStorage().readRadioStationsFromStorage(dir(), stations -> heard.add(StationRulesTest.namesOf(stations)));
        settle();
        assertEquals(Arrays.asList(null, Arrays.asList("B", "A")), heard);
    }

    @Test
    public void alarmSettingRoundTripsAndMissingGivesNull() {
        new AlarmSettingStorage().readAlarmSettingFromStorage(dir(), heard::add);
        AlarmSetting setting = AlarmSetting.Builder.anAlarmSetting().withHour(7).withMinute(45).build();
        setting.setWeekDaysActive(Arrays.asList(false, true, false, false, false, false, true));
        setting.setRadioStation(StationRulesTest.stations("4:Zip:1:true").get(0));
        new AlarmSettingStorage().saveAlarmSettingToStorage(dir(), setting);
        new AlarmSettingStorage().readAlarmSettingFromStorage(dir(), heard::add);
        settle();
        // The read before saving gives null; the second entry holds the setting read back.
        assertNull(heard.get(0));
        AlarmSetting read = (AlarmSetting) heard.get(1);
        assertEquals(Arrays.asList(7, 45, "Zip"), Arrays.asList(read.getHour(), read.getMinute(), read.getRadioStation().getName()));
        assertEquals(setting.getWeekDaysActive(), read.getWeekDaysActive());
    }

    @Test
    public void popupsShowUntilSeenAndConsentIsOnlyTrueWhenSaved() {
        // With nothing saved, both popup reads give true and the consent read gives false: the
        // first three expected values.
        new FavoritePopupVisibilityStorage().readPopupVisibilityFromStorage(dir(), heard::add);
        new GDPRPopupVisibilityStorage().readPopupVisibilityFromStorage(dir(), heard::add);
        new GDPRPreferenceFileStorage().readGDPRPreferenceFromStorage(dir(), heard::add);
        // Saving a popup takes no value; afterwards each popup read gives false, the fourth and
        // fifth expected values.
        new FavoritePopupVisibilityStorage().savePopupVisibilityToStorage(dir());
        new GDPRPopupVisibilityStorage().savePopupVisibilityToStorage(dir());
        new GDPRPreferenceFileStorage().saveGDPRPreferenceToStorage(dir(), true);
        new FavoritePopupVisibilityStorage().readPopupVisibilityFromStorage(dir(), heard::add);
        new GDPRPopupVisibilityStorage().readPopupVisibilityFromStorage(dir(), heard::add);
        new GDPRPreferenceFileStorage().readGDPRPreferenceFromStorage(dir(), heard::add);
        // Saving false replaces the earlier true, so the last read gives false.
        new GDPRPreferenceFileStorage().saveGDPRPreferenceToStorage(dir(), false);
        new GDPRPreferenceFileStorage().readGDPRPreferenceFromStorage(dir(), heard::add);
        settle();
        assertEquals(Arrays.asList(true, true, false, false, false, true, false), heard);
    }
}
