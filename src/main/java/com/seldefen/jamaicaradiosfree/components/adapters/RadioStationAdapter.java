/*
 * Base for the station adapters: it holds the station list, created empty on first access, and
 * reports its size as the item count, while subclasses supply the rows and the update logic.
 */
package com.seldefen.jamaicaradiosfree.components.adapters;

import androidx.recyclerview.widget.RecyclerView;

import com.seldefen.jamaicaradiosfree.entities.RadioStation;

import java.util.ArrayList;
import java.util.List;

public abstract class RadioStationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<RadioStation> radioStations;

    List<RadioStation> getRadioStations(){
        if(radioStations == null) {
            radioStations = new ArrayList<>();
        }
        return radioStations;
    }

    /**
     * Appends in the given order and keeps duplicates; a null list throws from addAll.
     */
    void addRadioStations(List<RadioStation> items) {
        getRadioStations().addAll(items);
    }

    public abstract void updateRadioStationTiles(List<RadioStation> newItems);

    @Override
    public int getItemCount() {
        return getRadioStations().size();
    }
}
