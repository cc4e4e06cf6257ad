/*
 * Holds a timestamp label string, kept in the field dIimestamp, and the number of items grouped
 * under it. Both can be changed after construction, and toString prints both for logging.
 */
package com.calredex.playit.videoplayer.models;

public class Section {
    public String dIimestamp;
    public int dItemCount;

    public Section(String dIimestamp, int dItemCount) {
        this.dIimestamp = dIimestamp;
        this.dItemCount = dItemCount;
    }

    public int getItemCount() {
        return dItemCount;
    }

    public String getTimestamp() {
        return dIimestamp;
    }

    public void setItemCount(int dItemCount) {
        this.dItemCount = dItemCount;
    }

    public void setTimestamp(String dIimestamp) {
        this.dIimestamp = dIimestamp;
    }

    @Override
    public String toString() {
        return "Section{" +
                "dIimestamp='" + dIimestamp + '\'' +
                ", dItemCount=" + dItemCount +
                '}';
    }
}
