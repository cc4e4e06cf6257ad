/*
 * Extends PlacesAlbums for a city album with a cover, an image list, a selection flag and a count.
 * Its isChecked and count hide the parent's fields of the same names. Every getter and setter here
 * overrides the parent's and uses only this class's own fields, leaving the inherited city, cover,
 * images, isChecked and count unchanged. Direct field access through a PlacesAlbums-typed
 * reference therefore sees the parent's values, not these.
 */
package com.calredex.playit.videoplayer.models;

import java.util.ArrayList;

public class PlacesAlbum extends PlacesAlbums {
    public String dCity, dCover;
    public ArrayList<PlacesImages> placesImages;
    public boolean isChecked;
    public int count;


    public ArrayList<PlacesImages> getPlacesImages() {
        return placesImages;
    }

    public String getdCity() {
        return dCity;
    }

    public String getdCover() {
        return dCover;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setPlacesImages(ArrayList<PlacesImages> placesImages) {
        this.placesImages = placesImages;
    }

    public void setdCity(String dCity) {
        this.dCity = dCity;
    }

    public void setdCover(String dCover) {
        this.dCover = dCover;
    }
}
