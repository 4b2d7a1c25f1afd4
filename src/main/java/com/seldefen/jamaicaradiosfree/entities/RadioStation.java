/*
 * Holds one station's fields as Gson fills them by reflection, and orders stations so the highest
 * vote count comes first. Votes is the only field with a setter, used when a station is favoured.
 */
package com.seldefen.jamaicaradiosfree.entities;

/**
 * One station as read by Gson from assets/radiostations.json. Stations sort by votes, most votes
 * first, so a favourite gets the first station's votes + 1 to move on top.
 */
public class RadioStation implements Comparable<RadioStation> {

    private String id;
    private String name;
    private String streamUrl;
    private int votes;
    private boolean allowedToShow;

    /**
     * Private, so instances come only from Gson or from Builder.
     */
    private RadioStation() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public int getVotes() {
        return votes;
    }

    public void setVotes(int votes) {
        this.votes = votes;
    }

    public boolean isAllowedToShow() {
        return allowedToShow;
    }

    @Override
    public int compareTo(RadioStation other) {
        // The arguments are swapped so that a higher vote count compares as smaller. A station
        // with 50 votes compared to one with 5 gives Integer.compare(5, 50), which is negative, so
        // it sorts first.
        return Integer.compare(other.votes, votes);
    }

    public static final class Builder {

        public Builder() {
        }

        /**
         * Builds an empty station: no id, name or stream, so callers treat it as no station.
         */
        public RadioStation build() {
            return new RadioStation();
        }
    }
}
