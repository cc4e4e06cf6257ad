package com.calredex.playit.videoplayer.utils;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.calredex.playit.videoplayer.models.Album;
import com.calredex.playit.videoplayer.models.CustomMedia;
import com.calredex.playit.videoplayer.models.CustomMediaPrivate;
import com.calredex.playit.videoplayer.models.ListItems;
import com.calredex.playit.videoplayer.models.PlaceModel;
import com.calredex.playit.videoplayer.models.PlaceSectionItem;
import com.calredex.playit.videoplayer.models.Section;
import com.calredex.playit.videoplayer.videoplayer.ActivityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * Reads photos and videos from the media store into the shared lists of {@link Constants}, sorts
 * them by the saved choice, and copies, deletes and renames media files.
 */
public class AppUtils {

    private static final Uri FILES_URI = MediaStore.Files.getContentUri("external");
    private static final String IMAGES = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
    private static final String VIDEOS = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;

    /**
     * Clears list and fills it with the store's media matching selection whose file exists, newest
     * taken first. The taken time string is the day, "dd MMM yyyy", which the timeline groups by.
     */
    private static void queryMedia(Context context, String selection, ArrayList<CustomMedia> list) {
        String[] projection = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Files.FileColumns.DATA};
        Cursor cursor = context.getContentResolver().query(FILES_URI, projection, selection, null,
                MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
        SimpleDateFormat day = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        list.clear();
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            if (new File(cursor.getString(5)).exists()) {
                list.add(new CustomMedia(cursor.getInt(0), cursor.getInt(1), cursor.getLong(2),
                        day.format(new Date(cursor.getLong(2))), cursor.getString(3), cursor.getString(4), cursor.getString(5)));
            }
        }
        cursor.close();
    }

    /** One album per bucket of media, in the order of the list; its cover is the bucket's first item. */
    private static void groupAlbums(ArrayList<CustomMedia> media, ArrayList<Album> albums, int type) {
        albums.clear();
        for (CustomMedia m : media) {
            Album album = null;
            for (Album a : albums) {
                if (a.getMediaBucketId().equals(m.getMediaBucketId())) {
                    album = a;
                }
            }
            if (album == null) {
                albums.add(new Album(m.getMediaBucketId(), m.getMediaParent(), m.getMediaPath(), 1, type));
            } else {
                album.setCount(album.getCount() + 1);
            }
        }
    }

    // ---- Timeline ----

    /** All photos and videos, newest first, into CUSTOM_MEDIA_ARRAY_LIST. */
    public static void fetchAllData(Context context) {
        queryMedia(context, IMAGES + " OR " + VIDEOS, Constants.CUSTOM_MEDIA_ARRAY_LIST);
    }

    /** One Section per day of CUSTOM_MEDIA_ARRAY_LIST, in its order, with that day's item count. */
    public static void fetchSection(Context context) {
        Constants.sectionList.clear();
        for (CustomMedia m : Constants.CUSTOM_MEDIA_ARRAY_LIST) {
            int last = Constants.sectionList.size() - 1;
            if (last >= 0 && Constants.sectionList.get(last).getTimestamp().equals(m.getMediaTakenTime())) {
                Constants.sectionList.get(last).setItemCount(Constants.sectionList.get(last).getItemCount() + 1);
            } else {
                Constants.sectionList.add(new Section(m.getMediaTakenTime(), 1));
            }
        }
    }

    /** All photos and videos, newest first, into RECENT_MEDIA_ARRAY_LIST; the timeline keeps the recent ones. */
    public static void fetchRecentData(Context context) {
        queryMedia(context, IMAGES + " OR " + VIDEOS, Constants.RECENT_MEDIA_ARRAY_LIST);
    }

    /** The recent strip is one flat row (RECENT_IMAGES), so there are no recent sections to build. */
    public static void fetchRecentSection(Context context) {
    }

    // ---- Photos and videos with their albums ----

    public static void fetchPhotoData(Context context) {
        queryMedia(context, IMAGES, Constants.PHOTO_ARRAY_LIST);
    }

    /** The albums of PHOTO_ARRAY_LIST into albumListNew, in the saved album sort. */
    public static void fetchAlbum(Context context) {
        groupAlbums(Constants.PHOTO_ARRAY_LIST, Constants.albumListNew, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        sortAlbum(context);
    }

    public static void fetchVideoData(Context context) {
        queryMedia(context, VIDEOS, Constants.VIDEO_ALBUM_LIST);
    }

    /** The folders of VIDEO_ALBUM_LIST into VideoList, in the saved folder sort. */
    public static void fetchVideoAlbum(Context context) {
        groupAlbums(Constants.VIDEO_ALBUM_LIST, Constants.VideoList, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        sortVideoAlbum(context);
    }

    // ---- Places ----

    /** PLACEITEM_ARRAY_LIST, newest first, into PLACEITEM_SORTED_LIST. */
    public static void fetchPlaceItemData(Context context) {
        Global.PLACEITEM_SORTED_LIST.clear();
        Global.PLACEITEM_SORTED_LIST.addAll(Global.PLACEITEM_ARRAY_LIST);
        Collections.sort(Global.PLACEITEM_SORTED_LIST, new Comparator<PlaceModel>() {
            @Override
            public int compare(PlaceModel a, PlaceModel b) {
                return Long.compare(b.getMediaTakenMilli(), a.getMediaTakenMilli());
            }
        });
    }

    private static String placeLocation(PlaceModel m) {
        return m.getArea() != null && !m.getArea().isEmpty() ? m.getArea() : m.getCity();
    }

    /** One PlaceSectionItem per run of PLACEITEM_SORTED_LIST with the same day and place. */
    public static void fetchplaceSectionItem(Context context) {
        Global.PlaceSectionItemList.clear();
        String lastKey = null;
        for (PlaceModel m : Global.PLACEITEM_SORTED_LIST) {
            String key = m.getMediaTakenTime() + "|" + placeLocation(m);
            if (key.equals(lastKey)) {
                PlaceSectionItem last = Global.PlaceSectionItemList.get(Global.PlaceSectionItemList.size() - 1);
                last.setItemCount(last.getItemCount() + 1);
            } else {
                Global.PlaceSectionItemList.add(new PlaceSectionItem(placeLocation(m), m.getMediaTakenTime(), 1));
                lastKey = key;
            }
        }
    }

    // ---- Sorting by the saved choice ----

    private static void sortAlbums(ArrayList<Album> albums, final String sort) {
        Collections.sort(albums, new Comparator<Album>() {
            @Override
            public int compare(Album a, Album b) {
                int result;
                if (sort.startsWith("name")) {
                    result = a.getMediaBucketName().compareToIgnoreCase(b.getMediaBucketName());
                } else if (sort.startsWith("size")) {
                    result = Integer.compare(a.getCount(), b.getCount());
                } else {
                    result = Long.compare(new File(a.getMediaPath()).lastModified(), new File(b.getMediaPath()).lastModified());
                }
                return sort.endsWith("desc") ? -result : result;
            }
        });
    }

    /** Sorts media by name, taken date or file size; "ad" entries keep their places. */
    private static void sortMedia(ArrayList<CustomMedia> list, final String sort) {
        ArrayList<CustomMedia> media = new ArrayList<>();
        for (CustomMedia m : list) {
            if (!m.getMediaPath().equals("ad")) {
                media.add(m);
            }
        }
        Collections.sort(media, new Comparator<CustomMedia>() {
            @Override
            public int compare(CustomMedia a, CustomMedia b) {
                int result;
                if (sort.startsWith("name")) {
                    result = new File(a.getMediaPath()).getName().compareToIgnoreCase(new File(b.getMediaPath()).getName());
                } else if (sort.startsWith("size")) {
                    result = Long.compare(new File(a.getMediaPath()).length(), new File(b.getMediaPath()).length());
                } else {
                    result = Long.compare(a.getMediaTakenMilli(), b.getMediaTakenMilli());
                }
                return sort.endsWith("desc") ? -result : result;
            }
        });
        int next = 0;
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).getMediaPath().equals("ad")) {
                list.set(i, media.get(next++));
            }
        }
    }

    public static void sortAlbum(Context context) {
        sortAlbums(Constants.albumListNew, SharedPref.getSort(context));
    }

    public static void sortVideoAlbum(Context context) {
        sortAlbums(Constants.VideoList, SharedPref.getVideoAlbumSort(context));
    }

    public static void sortAlbumList(Context context) {
        sortMedia(Constants.PHOTO_LIST, SharedPref.getAlbumListSort(context));
    }

    public static void sortVideoAlbumList(Context context) {
        sortMedia(Constants.VIDEO_LIST, SharedPref.getVideoAlbumListSort(context));
    }

    // ---- Files ----

    /** Copies fromPath to toPath; false if it failed or both are the same file. */
    public static boolean copyFileToOther(String fromPath, String toPath) {
        if (new File(fromPath).getAbsolutePath().equals(new File(toPath).getAbsolutePath())) {
            return false;
        }
        try {
            InputStream in = new FileInputStream(fromPath);
            OutputStream out = new FileOutputStream(toPath);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Tells the media store about a new or changed file. */
    public static void refreshMediaStore(Context context, File file) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /** Deletes the file at path and, if it went, its media store row. */
    private static boolean deleteMedia(Context context, String path) {
        boolean deleted = new File(path).delete();
        if (deleted) {
            context.getContentResolver().delete(FILES_URI, MediaStore.Files.FileColumns.DATA + "=?", new String[]{path});
        }
        return deleted;
    }

    public static boolean deleteFile(Context context, CustomMedia media) {
        return deleteMedia(context, media.getMediaPath());
    }

    /**
     * Makes media private once its hidden copy exists: only an original that is deleted is recorded
     * private and dropped from favourites; otherwise the copy is deleted again. True when it went.
     */
    public static boolean replaceWithPrivateCopy(Context context, DBHelper dbHelper, CustomMedia media, File copy) {
        if (deleteFile(context, media)) {
            dbHelper.addToPrivate(media, copy.getAbsolutePath());
            dbHelper.removeFromFavorite(media.getMediaId());
            return true;
        }
        copy.delete();
        return false;
    }

    public static boolean deleteFileList(Context context, ListItems item) {
        return deleteMedia(context, item.getAl_imagepath());
    }

    /** Also drops the media from PLACE_ARRAY_LIST, which the place screens are refetched from. */
    public static boolean deleteFilePlace(Context context, PlaceModel media) {
        boolean deleted = deleteMedia(context, media.getMediaPath());
        if (deleted) {
            Global.PLACE_ARRAY_LIST.remove(media);
        }
        return deleted;
    }

    /** Deletes the hidden copy of a private item (it is not in the media store). */
    public static boolean deletePrivateFile(Context context, CustomMediaPrivate media) {
        return new File(media.getMediaNewPath()).delete();
    }

    /**
     * Renames the media's file within its folder; returns the new path, or null if it failed. The
     * store row and a favourite follow the file and keep the media id they are keyed by.
     */
    public static String renameFile(Context context, CustomMedia media, String newName) {
        File from = new File(media.getMediaPath());
        File to = new File(from.getParentFile(), newName);
        if (to.exists() || !from.renameTo(to)) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Files.FileColumns.DATA, to.getAbsolutePath());
        values.put(MediaStore.Files.FileColumns.DISPLAY_NAME, newName);
        context.getContentResolver().update(FILES_URI, values, MediaStore.Files.FileColumns.DATA + "=?", new String[]{from.getAbsolutePath()});
        DBHelper dbHelper = new DBHelper(context);
        dbHelper.updateFavoritePath(media.getMediaId(), to.getAbsolutePath());
        dbHelper.close();
        return to.getAbsolutePath();
    }

    /** The app's album root, "storage/Gallery", created if missing. */
    public static File createGalleryDirectory() {
        File dir = new File(Environment.getExternalStorageDirectory(), "Gallery");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static void shareMultipleFile(Context context, ArrayList<Uri> uris) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("*/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "Share via"));
    }

    /** Opens the app's player on one file, as the other single-file callers of ActivityPlayer do. */
    public static void videoIntent(Context context, String path) {
        Intent intent = new Intent(context, ActivityPlayer.class);
        intent.putExtra("video_path", path);
        intent.putExtra("video_position", 0);
        intent.putExtra("FROM", "SINGAL");
        context.startActivity(intent);
    }

    /** Size in B, KB, MB or GB. */
    public static String getFileSize(long size) {
        if (size < 1024) {
            return size + " B";
        } else if (size < 1024 * 1024) {
            return size / 1024 + " KB";
        } else if (size < 1024 * 1024 * 1024) {
            return new DecimalFormat("#.##").format(size / (1024.0 * 1024)) + " MB";
        }
        return new DecimalFormat("#.##").format(size / (1024.0 * 1024 * 1024)) + " GB";
    }

    /** The current time, usable in a file name. */
    public static String getTimeNow() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    /** Shows the album's name, folder, item count and the total size of its items in list. */
    public static void getAlbumDetail(Context context, Album album, ArrayList<CustomMedia> list) {
        long size = 0;
        for (CustomMedia m : list) {
            if (m.getMediaBucketId().equals(album.getMediaBucketId())) {
                size += new File(m.getMediaPath()).length();
            }
        }
        new AlertDialog.Builder(context)
                .setTitle(album.getMediaBucketName())
                .setMessage("Path: " + new File(album.getMediaPath()).getParent()
                        + "\nItems: " + album.getCount()
                        + "\nSize: " + getFileSize(size))
                .setPositiveButton("OK", null)
                .show();
    }
}
