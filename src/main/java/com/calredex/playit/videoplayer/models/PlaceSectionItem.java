/*
 * Pairs a location string with a timestamp string and an item count. dLocation is set only by the
 * constructor, while the timestamp and count can be replaced later through setters; no value is
 * checked or derived.
 */
package com.calredex.playit.videoplayer.models;

public class PlaceSectionItem {
    public String dLocation;
    public String dTimestamp;
    public int dItemCount;

    public PlaceSectionItem(String dLocation, String dTimestamp, int dItemCount) {
        this.dLocation = dLocation;
        this.dTimestamp = dTimestamp;
        this.dItemCount = dItemCount;
    }

    public int getItemCount() {
        return dItemCount;
    }

    public String getLocation() {
        return dLocation;
    }

    public String getTimestamp() {
        return dTimestamp;
    }

    public void setItemCount(int dItemCount) {
        this.dItemCount = dItemCount;
    }

    public void setTimestamp(String dTimestamp) {
        this.dTimestamp = dTimestamp;
    }
}
