package com.seldefen.jamaicaradiosfree.util;

import com.seldefen.jamaicaradiosfree.entities.RadioStation;
import com.seldefen.jamaicaradiosfree.state.ApplicationState;

import java.util.Collections;
import java.util.List;

public class RadioStation_Utilities {

    /**
     * Returns the full-list station with the same id as the visible station at this position. If
     * none matches, the visible entry is returned. If that entry is null, an empty built station
     * is returned. The position must be in range or get throws.
     */
    public static RadioStation getRadioStation(int position) {
        // get all and visible radio station lists
        List<RadioStation> allRadioStations = ApplicationState.getInstance().getAllRadioStations();
        List<RadioStation> visibleRadioStations = ApplicationState.getInstance().getVisibleRadioStations();

        // Declare radio station variable
        RadioStation radioStation;

        // Declare visible radio station id
        String radioStationId;

        // get visible radio station
        radioStation = visibleRadioStations.get(position);

        // get visible radio station id
        radioStationId = radioStation != null && radioStation.getId() != null ? radioStation.getId() : "";

        // look up the visible radio station in all radio stations
        for (RadioStation allRadioStation : allRadioStations) {
            // A null id becomes "", and calling equals on it keeps null ids in the full list from
            // throwing.
            if (radioStationId.equals(allRadioStation.getId())) {
                radioStation = allRadioStation;
                break;
            }
        }

        if (radioStation == null) {
            radioStation = new RadioStation.Builder()
                    .build();
        }

        return radioStation;
    }

    /**
     * Sets votes to one more than the first entry of the full list, e.g. 120 becomes 121, then
     * re-sorts it. This throws if the list is empty. The list is non-empty here, so
     * updateAllRadioStationsList only re-sorts it.
     */
    public static void favoriteARadioStation(RadioStation radioStation) {

        // get all radio stations list
        List<RadioStation> allRadioStations = ApplicationState.getInstance().getAllRadioStations();

        // set votes above the first station's votes
        // determine sort position
        radioStation.setVotes(allRadioStations.get(0).getVotes() + 1);

        // sort all radio stations list
        updateAllRadioStationsList(allRadioStations);

        // update the station in the visible radio stations list
        updateFavoriteRadioStationInVisibleRadioStationsList(radioStation);

    }

    /**
     * Copies the vote count to every visible entry with the same id, then re-sorts. Exceptions are
     * only logged, which can leave the list partly updated or unsorted.
     */
    private static void updateFavoriteRadioStationInVisibleRadioStationsList(RadioStation radioStationToFavorite) {
        // Declare visible radio stations container
        List<RadioStation> visibleRadioStations;

        try {
            // get visible radio stations
            visibleRadioStations = ApplicationState.getInstance().getVisibleRadioStations();

            for (int i = 0; i < visibleRadioStations.size(); i++) {
                if (visibleRadioStations.get(i).getId().equals(radioStationToFavorite.getId())) {
                    visibleRadioStations.get(i).setVotes(radioStationToFavorite.getVotes());
                }
            }

            // sort the updated list
            Collections.sort(visibleRadioStations);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only fills the shared list when it is empty. Otherwise the argument is ignored except for
     * the re-sort.
     */
    public static void updateAllRadioStationsList(List<RadioStation> allRadioStations) {
        // Check for previous saved radio stations
        if (ApplicationState.getInstance().getAllRadioStations().size() == 0) {
            ApplicationState.getInstance().getAllRadioStations().addAll(allRadioStations);
        }

        // sort the list
        Collections.sort(ApplicationState.getInstance().getAllRadioStations());
    }

    /**
     * Rebuilds the visible list from scratch with the same object references, keeping only entries
     * allowed to show.
     */
    public static void updateVisibleRadioStationsList(List<RadioStation> allRadioStations) {
        // get visible radio stations
        List<RadioStation> visibleRadioStations = ApplicationState.getInstance().getVisibleRadioStations();

        // clear previous list
        visibleRadioStations.clear();

        for (int i = 0; i < allRadioStations.size(); i++) {
            if (allRadioStations.get(i).isAllowedToShow()) {
                visibleRadioStations.add(allRadioStations.get(i));
            }
        }

        // sort the list
        Collections.sort(visibleRadioStations);

    }
}
