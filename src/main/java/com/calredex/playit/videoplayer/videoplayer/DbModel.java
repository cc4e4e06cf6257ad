/*
 * Plain mutable holder for one stored row: an int id, a name, a long duration and an int
 * percentage, each read and written through its own getter and setter.
 */
package com.calredex.playit.videoplayer.videoplayer;

/**
 * One row of DbHelper's duration table.
 */
public class DbModel {
    private int id;
    private String name;
    private long duration;
    private int percentage;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getPercentage() {
        return percentage;
    }

    /**
     * The setter checks no range; any int is stored as given.
     */
    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }
}
