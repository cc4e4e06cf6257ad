/*
 * Base item type whose fields cover media entries (image path, title, size, time, bucket, type,
 * parent, checked flag) and app entries (name, icon, package). AdItem, ContentItem and Header
 * redeclare some of these fields and override their accessors, so for those subclasses the
 * accessors leave the matching fields here untouched. Every accessor reads or writes one field,
 * with no checks.
 */
package com.calredex.playit.videoplayer.models;

public class ListItems {
    public String al_imagepath;
    public String  title;
    public String  size;
    public String  last_modified;
    /**
     * Defaults to 0. None of AdItem, ContentItem or Header redeclares it, so their getId reads
     * this field.
     */
    public int id;

    public String  appName;
    public String  icon;
    public String packageName;

    public String  dMediaBucketId;
    public int     dMediaType;
    public String  dMediaParent;

    /**
     * Reads dMediaTakenMilli, which is declared below; Java does not require fields to be declared
     * before the methods that use them.
     */
    public long getTakenMilli() {
        return dMediaTakenMilli;
    }

    public void setTakenMilli(long dMediaTakenMilli) {
        this.dMediaTakenMilli = dMediaTakenMilli;
    }

    public long dMediaTakenMilli;

    /**
     * Hidden by ContentItem's own isChecked; for other items it defaults to false.
     */
    public boolean isChecked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getLast_modified() {
        return last_modified;
    }

    public void setLast_modified(String last_modified) {
        this.last_modified = last_modified;
    }

    public String getAl_imagepath() {
        return al_imagepath;
    }

    public void setAl_imagepath(String al_imagepath) {
        this.al_imagepath = al_imagepath;
    }

    public String getMediaParent() { return dMediaParent; }
    public void setMediaParent(String parent) {
        dMediaParent = parent;
    }


    public String getAppName() {return appName;}
    public void setAppName(String app_name)
    {
        appName=app_name;

    }

    public String getIcon() {return icon;}
    public void setIcon(String application_icon)
    {
        icon=application_icon;

    }

    public String getMediaBucketId() {
        return dMediaBucketId;
    }

    public void setMediaBucketId(String BucketId) {
        dMediaBucketId = BucketId;
    }

    public int getMediaType() {
        return dMediaType;
    }
    public void setMediaType(int type) {
        dMediaType = type;
    }

    public String getPackageName() {return packageName;}
    public void setPackageName(String package_name)
    {
        packageName=package_name;

    }

}
