/*
 * Item with a title, size, modification time, image path and checked flag.
 */
package com.calredex.playit.videoplayer.models;

public class ContentItem extends ListItems{

    /**
     * These five fields hide the same-named ones in ListItems. The overrides below use only these,
     * while inherited methods that are not overridden, such as getId or getTakenMilli, still use
     * the parent's fields.
     */
    public String  title;
    public String  size;
    public String  last_modified;
    public String  al_imagepath;
    public boolean isChecked;


    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        isChecked = checked;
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

    @Override
    public String getAl_imagepath() {
        return al_imagepath;
    }

    @Override
    public void setAl_imagepath(String al_imagepath) {
        this.al_imagepath = al_imagepath;
    }


}
