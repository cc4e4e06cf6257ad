/*
 * Groups one date string with lists of titles, sizes, modification times and image paths.
 */
package com.calredex.playit.videoplayer.models;

import java.util.ArrayList;

public class Model_dates {
    /**
     * Nothing here keeps the four lists the same length or matched by index; each starts as null.
     */
    public ArrayList<String>  title;
    public ArrayList<String>  size;
    public ArrayList<String>  last_modified;
    public String  date;
    public ArrayList<String> al_imagepath;

    public ArrayList<String> getTitle() {
        return title;
    }

    /**
     * Setters keep the caller's list itself, so later changes the caller makes to it show through
     * the getters.
     */
    public void setTitle(ArrayList<String> title) {
        this.title = title;
    }

    public ArrayList<String> getSize() {
        return size;
    }

    public void setSize(ArrayList<String> size) {
        this.size = size;
    }

    public ArrayList<String> getLast_modified() {
        return last_modified;
    }

    public void setLast_modified(ArrayList<String> last_modified) {
        this.last_modified = last_modified;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public ArrayList<String> getAl_imagepath() {
        return al_imagepath;
    }

    public void setAl_imagepath(ArrayList<String> al_imagepath) {
        this.al_imagepath = al_imagepath;
    }

}
