package com.calredex.playit.videoplayer.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.calredex.playit.videoplayer.models.PlaceModel;
import com.google.gson.Gson;

import java.util.ArrayList;

/** The app's settings, in the default shared preferences that the rest of the code also uses. */
public class SharedPref {

    public static final String NAME_ASC = "name_asc";
    public static final String NAME_DESC = "name_desc";
    public static final String DATE_ASC = "date_asc";
    public static final String DATE_DESC = "date_desc";
    public static final String SIZE_ASC = "size_asc";
    public static final String SIZE_DESC = "size_desc";

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** Never null. "GridColumn" and "SlideTimeDelay" are parsed as numbers, so they start as numbers. */
    public static String getSharedPrefData(Context context, String key) {
        String def = "";
        if (key.equals("GridColumn")) {
            def = "3";
        } else if (key.equals("SlideTimeDelay")) {
            def = "2";
        }
        return prefs(context).getString(key, def);
    }

    public static void setSharedPrefData(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** "grid" or "list" for the photo albums. */
    public static String getViewtype(Context context) {
        return prefs(context).getString("Viewtype", "grid");
    }

    public static void setViewtype(Context context, String value) {
        prefs(context).edit().putString("Viewtype", value).apply();
    }

    /** "gridVideo" or "listVideo" for the video folders. */
    public static String getViewtypeVideo(Context context) {
        return prefs(context).getString("ViewtypeVideo", "gridVideo");
    }

    public static void setViewtypeVideo(Context context, String value) {
        prefs(context).edit().putString("ViewtypeVideo", value).apply();
    }

    /** Sort of the photo albums. */
    public static String getSort(Context context) {
        return prefs(context).getString("Sort", NAME_ASC);
    }

    public static void setSort(Context context, String value) {
        prefs(context).edit().putString("Sort", value).apply();
    }

    /** Sort of the video folders. */
    public static String getVideoAlbumSort(Context context) {
        return prefs(context).getString("VideoAlbumSort", NAME_ASC);
    }

    public static void setVideoAlbumSort(Context context, String value) {
        prefs(context).edit().putString("VideoAlbumSort", value).apply();
    }

    /** Sort of the photos inside an album; newest first until the user chooses. */
    public static String getAlbumListSort(Context context) {
        return prefs(context).getString("AlbumListSort", DATE_DESC);
    }

    public static void setAlbumListSort(Context context, String value) {
        prefs(context).edit().putString("AlbumListSort", value).apply();
    }

    /** Sort of the videos inside a folder; newest first until the user chooses. */
    public static String getVideoAlbumListSort(Context context) {
        return prefs(context).getString("VideoAlbumListSort", DATE_DESC);
    }

    public static void setVideoAlbumListSort(Context context, String value) {
        prefs(context).edit().putString("VideoAlbumListSort", value).apply();
    }

    /**
     * Start of the "recent" window, in epoch ms. Nothing in the app moves it, so it is the time of
     * the first call (about the install time), saved then.
     */
    public static long getRecentTime(Context context) {
        if (!prefs(context).contains("RecentTime")) {
            prefs(context).edit().putLong("RecentTime", System.currentTimeMillis()).apply();
        }
        return prefs(context).getLong("RecentTime", 0);
    }

    /** Saves the place list as JSON under key. */
    public static void setPlaceList(Context context, String key, ArrayList<PlaceModel> list) {
        prefs(context).edit().putString(key, new Gson().toJson(list)).apply();
    }
}
