/*
 * Mutable holder for an album grouped by city, with a cover, an image list, a count and a
 * selection flag, plus id, icon, app name and package name. Every field is public with a matching
 * getter and setter. Nothing ties count to the size of the images list, so callers must keep them
 * in step.
 */
package com.calredex.playit.videoplayer.models;

import java.util.ArrayList;

public class PlacesAlbums {
    public String city, cover, icon, appName, packageName;
    public int id, count;
    public ArrayList<PlacesImages> images;
    public boolean isChecked;

    public String getAppName() {
        return appName;
    }

    public int getCount() {
        return count;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up in this object; it is
     * null until setPlacesImages is called.
     */
    public ArrayList<PlacesImages> getPlacesImages() {
        return images;
    }

    /**
     * The d-prefixed accessor names map to the unprefixed fields city and cover; PlacesAlbum
     * overrides them to use its own fields.
     */
    public String getdCity() {
        return city;
    }

    public String getdCover() {
        return cover;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPlacesImages(ArrayList<PlacesImages> images) {
        this.images = images;
    }

    public void setdCity(String city) {
        this.city = city;
    }

    public void setdCover(String cover) {
        this.cover = cover;
    }
}
