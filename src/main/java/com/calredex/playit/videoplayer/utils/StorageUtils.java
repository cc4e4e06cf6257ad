package com.calredex.playit.videoplayer.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.Locale;

/**
 * MediaStore bookkeeping for files the places screens delete, move, rename or copy. type is "img"
 * for the images table and "vid" for the video table.
 */
public class StorageUtils {
    private final Context context;

    public StorageUtils(Context context) {
        this.context = context;
    }

    private static Uri uri(String type) {
        return "vid".equals(type) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    /**
     * The bucket id MediaStore gives a folder (the hash of its lower-cased path). path is the folder
     * itself when its name is folderName, otherwise a file in it.
     */
    public String getBucketId(String path, String folderName, String type) {
        File file = new File(path);
        File folder = file.getName().equals(folderName) ? file : file.getParentFile();
        return String.valueOf(folder.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
    }

    public void deleteData(String type, String path) {
        context.getContentResolver().delete(uri(type), MediaStore.MediaColumns.DATA + "=?", new String[]{path});
    }

    /** Points the MediaStore row of oldPath at newPath after a move or rename. */
    public void updateData(String type, String newPath, String oldPath) {
        File file = new File(newPath);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, newPath);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put("bucket_id", getBucketId(newPath, null, type));
        values.put("bucket_display_name", file.getParentFile().getName());
        context.getContentResolver().update(uri(type), values, MediaStore.MediaColumns.DATA + "=?", new String[]{oldPath});
    }

    /** Asks the media scanner to add a new file. */
    public void broadcastUri(File file, String type) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /** The extension without the dot, "" if there is none. */
    public static String getExtFromFilename(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }
}
