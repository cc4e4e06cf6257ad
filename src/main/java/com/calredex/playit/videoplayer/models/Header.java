/*
 * Item carrying a title, size, modification time, date and location as strings.
 */
package com.calredex.playit.videoplayer.models;

public class Header extends ListItems{

    /**
     * These three fields hide the same-named ones in ListItems, so the overrides below never touch
     * the parent's copies; date and location exist only here.
     */
    public String title;
    public String size;
    public String last_modified;
    public String date;
    public String location;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }


    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getSize() {
        return size;
    }

    @Override
    public void setSize(String size) {
        this.size = size;
    }

    @Override
    public String getLast_modified() {
        return last_modified;
    }

    @Override
    public void setLast_modified(String last_modified) {
        this.last_modified = last_modified;
    }
}
