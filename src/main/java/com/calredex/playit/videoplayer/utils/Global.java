/*
 * Holds app-wide mutable state in static fields: shared lists of favourite media, place models and
 * place sections, two album-update flags, a timestamp key string and storage paths. Any class can
 * read or replace these, and they last as long as the process.
 */
package com.calredex.playit.videoplayer.utils;

import android.os.Environment;

import com.calredex.playit.videoplayer.models.CustomMedia;
import com.calredex.playit.videoplayer.models.PlaceModel;
import com.calredex.playit.videoplayer.models.PlaceSectionItem;

import java.util.ArrayList;

public class Global {
    public static ArrayList<CustomMedia> FAVOURITE_LIST = new ArrayList<>();
    public static String TIMESTAMP = "INT_Timestamp";
    public static ArrayList<PlaceModel> PLACEITEM_ARRAY_LIST = new ArrayList<>();
    public static ArrayList<PlaceModel> PLACEITEM_SORTED_LIST = new ArrayList<>();
    public static ArrayList<PlaceModel> PLACEITEM_IMAGELIST = new ArrayList<>();
    public static ArrayList<PlaceModel> PLACE_ARRAY_LIST = new ArrayList<>();
    public static boolean isUpdateAlbum = false;
    public static boolean isUpdateAlbumList = false;
    public static ArrayList<PlaceSectionItem> PlaceSectionItemList = new ArrayList<>();
    /**
     * Computed once, when the class is first loaded; DATABASE_PATH below is this value plus a
     * trailing slash.
     */
    public static String EXTERNAL_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PhotoGallery";
    public static String DATABASE_PATH = EXTERNAL_DIRECTORY + "/";


}
