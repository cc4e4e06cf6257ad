package com.calredex.playit.videoplayer.models;

/** One promoted app of the gift list, with the feed's field names. */
public class ApiModel {
    public String name;
    public String icon;
    public String packege;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getPackege() {
        return packege;
    }
}
