/*
 * Narrows the station list held by ApplicationState to the names that contain the query, ignoring
 * case, or keeps every station when the query is empty. The result goes through
 * RadioStation_Utilities to become the visible list. That list is then read back from
 * ApplicationState and handed to the listener, if one is given.
 */
package com.seldefen.jamaicaradiosfree.containers;

import com.seldefen.jamaicaradiosfree.entities.RadioStation;
import com.seldefen.jamaicaradiosfree.state.ApplicationState;
import com.seldefen.jamaicaradiosfree.util.RadioStation_Utilities;

import java.util.ArrayList;
import java.util.List;

public class SearchHandler {

    public void onSearchingRadio(String query, RadioGroupPresenter.SearchRadioStationListener searchListener) {
        List<RadioStation> radioStations = ApplicationState.getInstance().getAllRadioStations();
        List<RadioStation> filteredStations = new ArrayList<>();

        if (query.length() > 0) {
            for (int i = 0; i < radioStations.size(); i++) {
                // Both sides are upper-cased, so the query "fm" matches a station named "Radio
                // Fm".
                if (radioStations.get(i).getName().toUpperCase().contains(query.toUpperCase())) {
                    filteredStations.add(radioStations.get(i));
                }
            }
        } else {
            filteredStations.addAll(ApplicationState.getInstance().getAllRadioStations());
        }

        RadioStation_Utilities.updateVisibleRadioStationsList(filteredStations);
        if (searchListener != null) {
            searchListener.onVisibleRadioStationsUpdated(ApplicationState.getInstance().getVisibleRadioStations());
        }
    }
}
