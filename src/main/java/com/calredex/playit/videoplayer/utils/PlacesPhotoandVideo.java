package com.calredex.playit.videoplayer.utils;

import com.calredex.playit.videoplayer.models.ListItems;
import com.calredex.playit.videoplayer.models.Packaage;

import java.util.ArrayList;

/**
 * Lists shared by the places screens: the date-grouped photos and videos (Header / ContentItem /
 * AdItem) and the apps to offer.
 */
public class PlacesPhotoandVideo {
    public static ArrayList<ListItems> dDatess = new ArrayList<>();
    public static ArrayList<Packaage> dPackages = new ArrayList<>();
}
