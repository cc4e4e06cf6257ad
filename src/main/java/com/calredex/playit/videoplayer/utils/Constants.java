package com.calredex.playit.videoplayer.utils;

import android.graphics.Bitmap;
import android.view.View;

import com.calredex.playit.videoplayer.models.Album;
import com.calredex.playit.videoplayer.models.CustomMedia;
import com.calredex.playit.videoplayer.models.CustomMediaPrivate;
import com.calredex.playit.videoplayer.models.Section;

import java.util.ArrayList;

/**
 * Intent extra keys and the shared media lists every screen reads. The lists are created once and
 * only cleared and refilled, because screens keep references to them.
 */
public class Constants {

    public static final String INT_position = "INT_position";
    public static final String INT_albumName = "INT_albumName";
    public static final String INT_bucketId = "INT_bucketId";
    public static final String INT_mediaID = "INT_mediaID";
    public static final String INT_imgPath = "INT_imgPath";

    public static final int dVisibleLayout = View.VISIBLE;
    public static final int dGoneLayout = View.GONE;

    public static Bitmap dCropBitmap;

    // Timeline: all photos and videos, newest first, and its day sections.
    public static final ArrayList<CustomMedia> CUSTOM_MEDIA_ARRAY_LIST = new ArrayList<>();
    public static final ArrayList<CustomMedia> MOMENT_LIST = new ArrayList<>();
    public static final ArrayList<Section> sectionList = new ArrayList<>();
    public static final ArrayList<CustomMedia> RECENT_MEDIA_ARRAY_LIST = new ArrayList<>();
    public static final ArrayList<CustomMedia> RECENT_IMAGES = new ArrayList<>();

    // Photos, their albums, and the photos of the open album.
    public static final ArrayList<CustomMedia> PHOTO_ARRAY_LIST = new ArrayList<>();
    public static final ArrayList<Album> albumListNew = new ArrayList<>();
    public static final ArrayList<CustomMedia> PHOTO_LIST = new ArrayList<>();

    // Videos, their folders, and the videos of the open folder.
    public static final ArrayList<CustomMedia> VIDEO_ALBUM_LIST = new ArrayList<>();
    public static final ArrayList<Album> VideoList = new ArrayList<>();
    public static final ArrayList<CustomMedia> VIDEO_LIST = new ArrayList<>();

    public static final ArrayList<CustomMediaPrivate> PRIVATE_IMAGE_LIST = new ArrayList<>();
}
