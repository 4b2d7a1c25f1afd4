/*
 * Gives RecyclerView's DiffUtil the old and new visible station lists so it can work out list
 * updates. Two stations count as the same item when their ids match, and as unchanged when their
 * names match.
 */
package com.seldefen.jamaicaradiosfree.util;

import androidx.recyclerview.widget.DiffUtil;

import com.seldefen.jamaicaradiosfree.entities.RadioStation;

import java.util.List;

public class RadioStationDiffCallback extends DiffUtil.Callback {

    private final List<RadioStation> oldVisibleRadioStations;
    private final List<RadioStation> newVisibleRadioStations;

    public RadioStationDiffCallback(List<RadioStation> oldVisibleRadioStations, List<RadioStation> newVisibleRadioStations) {
        this.oldVisibleRadioStations = oldVisibleRadioStations;
        this.newVisibleRadioStations = newVisibleRadioStations;
    }

    @Override
    public int getOldListSize() {
        return oldVisibleRadioStations.size();
    }

    @Override
    public int getNewListSize() {
        return newVisibleRadioStations.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        try {
            // Any exception, such as a null id or an out-of-range position, makes the pair count
            // as different items, which DiffUtil treats as a removal plus an insertion.
            return oldVisibleRadioStations.get(oldItemPosition).getId()
                    .equals(newVisibleRadioStations.get(newItemPosition).getId());
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        try {
            // Only names are compared, so a change in votes alone is not reported as a content
            // change.
            return oldVisibleRadioStations.get(oldItemPosition).getName()
                    .equals(newVisibleRadioStations.get(newItemPosition).getName());
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
