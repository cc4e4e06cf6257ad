package com.calredex.playit.videoplayer.models;

/**
 * An app offered on the places list: id, name, package and icon address.
 */
public class Packaage {
    public int id;
    public String name, packege, icon;

    public Packaage(int id, String name, String packege, String icon) {
        this.id = id;
        this.name = name;
        this.packege = packege;
        this.icon = icon;
    }
}
