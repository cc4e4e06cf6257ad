/*
 * Holds one city heading for a grouped place list: the city name, a cover string and how many
 * items fall under it, all freely changeable through setters with no checks.
 */
package com.calredex.playit.videoplayer.models;

public class PlaceSection {
    public String city;
    public String dCover;
    public int dItemCount;

    public PlaceSection(String city, String dCover, int dItemCount) {
        this.city = city;
        this.dCover = dCover;
        this.dItemCount = dItemCount;
    }

    public String getCover() {
        return dCover;
    }

    public int getItemCount() {
        return dItemCount;
    }

    public String getSectionCity() {
        return city;
    }

    public void setCover(String dCover) {
        this.dCover = dCover;
    }

    public void setItemCount(int dItemCount) {
        this.dItemCount = dItemCount;
    }

    public void setSectionCity(String city) {
        this.city = city;
    }

    /**
     * The city value is printed under the label Timestamp, so log output shows the city name
     * there.
     */
    @Override
    public String toString() {
        return "Section{" +
                "Timestamp='" + city + '\'' +
                ", dCover='" + dCover + '\'' +
                ", itemCount=" + dItemCount +
                '}';
    }
}
