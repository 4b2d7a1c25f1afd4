/*
 * Unit-level checks of station ordering, list and search rules in RadioStation_Utilities and
 * SearchHandler. The stations are built from compact string entries, not from the asset file. The
 * all-stations and visible lists live in the ApplicationState singleton that AppCase clears before
 * each test, so each test fills them itself.
 */
package com.seldefen.jamaicaradiosfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seldefen.jamaicaradiosfree.containers.SearchHandler;
import com.seldefen.jamaicaradiosfree.entities.RadioStation;
import com.seldefen.jamaicaradiosfree.state.ApplicationState;
import com.seldefen.jamaicaradiosfree.util.RadioStation_Utilities;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class StationRulesTest extends AppCase {

    /** Stations from "id:name:votes:allowedToShow" entries. */
    static List<RadioStation> stations(String... entries) {
        StringBuilder json = new StringBuilder("[");
        for (String entry : entries) {
            // An entry such as 2:B:30:false splits into id, name, votes and allowedToShow, so
            // names must not contain a colon.
            String[] f = entry.split(":");
            // A comma is added before every entry after the first. The id also serves as the
            // stream path, and votes and allowedToShow are inserted unquoted so Gson reads them as
            // a number and a boolean.
            json.append(json.length() > 1 ? "," : "").append(String.format(
                    "{\"id\":\"%s\",\"name\":\"%s\",\"streamUrl\":\"https://streams.example.org/%s\",\"votes\":%s,\"allowedToShow\":%s}",
                    f[0], f[1], f[0], f[2], f[3]));
        }
        return new Gson().fromJson(json.append("]").toString(), new TypeToken<List<RadioStation>>() {
        }.getType());
    }

    static List<String> namesOf(List<RadioStation> stations) {
        List<String> names = new ArrayList<>();
        for (RadioStation station : stations) names.add(station.getName());
        return names;
    }

    @Test
    public void stationsSortByMostVotesFirst() {
        List<RadioStation> sorted = stations("1:Low:5:true", "2:High:50:true", "3:Mid:20:true");
        // The natural order gives 50, 20, 5 votes, which is High, Mid, Low.
        Collections.sort(sorted);
        assertEquals(Arrays.asList("High", "Mid", "Low"), namesOf(sorted));
    }

    @Test
    public void listsKeepTheFirstFullListAndShowOnlyAllowedStations() {
        RadioStation_Utilities.updateAllRadioStationsList(stations("1:A:10:true", "2:B:30:false", "3:C:20:true"));
        // The second full list is ignored, and the first is kept sorted by votes: B 30, C 20, A
        // 10.
        RadioStation_Utilities.updateAllRadioStationsList(stations("9:Other:99:true"));
        assertEquals(Arrays.asList("B", "C", "A"), namesOf(ApplicationState.getInstance().getAllRadioStations()));

        RadioStation_Utilities.updateVisibleRadioStationsList(ApplicationState.getInstance().getAllRadioStations());
        // B is dropped because allowedToShow is false, and the rest keep the vote order.
        assertEquals(Arrays.asList("C", "A"), namesOf(ApplicationState.getInstance().getVisibleRadioStations()));
    }

    @Test
    public void visiblePositionGivesTheFullListStationWithItsId() {
        RadioStation_Utilities.updateAllRadioStationsList(stations("1:A:10:true", "2:B:30:true"));
        RadioStation_Utilities.updateVisibleRadioStationsList(stations("1:A:10:true"));
        // Visible position 0 is A, and the same object is returned from the full list, where A
        // sits at index 1 below B with 30 votes.
        assertSame(ApplicationState.getInstance().getAllRadioStations().get(1), RadioStation_Utilities.getRadioStation(0));
    }

    @Test
    public void favouriteGetsTheTopVotesPlusOneInBothLists() {
        List<RadioStation> all = stations("1:A:10:true", "2:B:30:true", "3:C:20:true");
        RadioStation_Utilities.updateAllRadioStationsList(all);
        RadioStation_Utilities.updateVisibleRadioStationsList(stations("1:A:10:true", "3:C:20:true"));
        // The visible list comes out sorted as C 20, A 10, so position 1 is A. A then gets the top
        // vote count 30 + 1 = 31, and both lists re-sort with A first.
        RadioStation_Utilities.favoriteARadioStation(RadioStation_Utilities.getRadioStation(1));
        assertEquals(31, ApplicationState.getInstance().getAllRadioStations().get(0).getVotes());
        assertEquals(Arrays.asList("A", "B", "C"), namesOf(ApplicationState.getInstance().getAllRadioStations()));
        assertEquals(Arrays.asList("A", "C"), namesOf(ApplicationState.getInstance().getVisibleRadioStations()));
    }

    @Test
    public void searchMatchesNamesInAnyCaseAndEmptyShowsAll() {
        RadioStation_Utilities.updateAllRadioStationsList(stations("1:Irie FM:10:true", "2:Zip 103:30:true", "3:Hidden fm:20:false"));
        List<List<String>> heard = new ArrayList<>();
        // The query fM matches the first entry regardless of case. The third entry also contains
        // fm but is not allowed to show, so it is left out.
        new SearchHandler().onSearchingRadio("fM", found -> heard.add(namesOf(found)));
        new SearchHandler().onSearchingRadio("", found -> heard.add(namesOf(found)));
        // An empty query gives every showable station in vote order: the 30-vote entry, then the
        // 10-vote one.
        assertEquals(Arrays.asList(Arrays.asList("Irie FM"), Arrays.asList("Zip 103", "Irie FM")), heard);
    }
}
