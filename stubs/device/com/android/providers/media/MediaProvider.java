// Stand-in for the device's media store (authority "media"), which Robolectric does not have.
// The start command and the tests register it. It keeps a row for each image and video file on the
// emulated external storage in an SQLite table, so queries with the app's projection, selection and
// sort order are answered for real; insert, update and delete are honoured (a delete removes the
// file too, as the device does). It scans the storage when created, and a file again when the app
// asks the media scanner for it (the ACTION_MEDIA_SCANNER_SCAN_FILE broadcast or
// MediaScannerConnection.scanFile). A video's duration is read from the file with an MP4 parser and
// handed to Robolectric's MediaMetadataRetriever as well.
package com.android.providers.media;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import androidx.exifinterface.media.ExifInterface;

import org.mp4parser.IsoFile;
import org.mp4parser.boxes.iso14496.part12.MovieHeaderBox;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import static android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
import static android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE_NONE;
import static android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;

public class MediaProvider extends ContentProvider {
    private static final String[] IMAGES = {"jpg", "jpeg", "png", "gif", "webp", "bmp"};
    private static final String[] VIDEOS = {"mp4", "3gp", "mkv", "webm", "avi", "mov"};

    private SQLiteDatabase db;
    private final Set<String> scannerPathsSeen = new HashSet<>();

    @Override
    public boolean onCreate() {
        // The table lives in an in-memory database. Rows last only as long as this provider
        // object, unlike the device's media store, which keeps its database on disk.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, _display_name TEXT,"
                + " title TEXT, _size INTEGER, mime_type TEXT, media_type INTEGER, bucket_id INTEGER,"
                + " bucket_display_name TEXT, date_added INTEGER, date_modified INTEGER, datetaken INTEGER,"
                + " duration INTEGER, width INTEGER, height INTEGER, latitude REAL, longitude REAL,"
                + " orientation INTEGER DEFAULT 0, is_pending INTEGER DEFAULT 0)");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        filter.addDataScheme("file");
        getContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                scan(new File(intent.getData().getPath()));
            }
        }, filter);
        scanStorage();
        return true;
    }

    /** Scans the whole external storage, as the device does at boot. */
    public void scanStorage() {
        scan(Environment.getExternalStorageDirectory());
    }

    /** Adds or refreshes the row of a media file, drops the row of a file that is gone, and walks a folder. */
    public void scan(File file) {
        if (file.isDirectory()) {
            if (file.getName().startsWith(".") || new File(file, ".nomedia").exists()) {
                return;
            }
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    scan(child);
                }
            }
            return;
        }
        if (!file.exists()) {
            db.delete("files", "_data=?", new String[]{file.getAbsolutePath()});
            return;
        }
        int mediaType = mediaType(file.getName());
        if (mediaType == MEDIA_TYPE_NONE || file.getName().startsWith(".")) {
            return;
        }
        ContentValues values = describe(file, mediaType);
        if (db.update("files", values, "_data=?", new String[]{file.getAbsolutePath()}) == 0) {
            values.put("date_added", System.currentTimeMillis() / 1000);
            db.insert("files", null, values);
        }
    }

    private static int mediaType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        for (String e : IMAGES) if (e.equals(ext)) return MEDIA_TYPE_IMAGE;
        for (String e : VIDEOS) if (e.equals(ext)) return MEDIA_TYPE_VIDEO;
        return MEDIA_TYPE_NONE;
    }

    private static ContentValues describe(File file, int mediaType) {
        String name = file.getName();
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        File parent = file.getParentFile();
        ContentValues v = new ContentValues();
        v.put("_data", file.getAbsolutePath());
        v.put("_display_name", name);
        v.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        v.put("_size", file.length());
        v.put("media_type", mediaType);
        v.put("mime_type", (mediaType == MEDIA_TYPE_IMAGE ? "image/" : "video/") + ("jpg".equals(ext) ? "jpeg" : ext));
        v.put("bucket_id", parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
        v.put("bucket_display_name", parent.getName());
        v.put("date_modified", file.lastModified() / 1000);
        long taken = file.lastModified();
        if (mediaType == MEDIA_TYPE_IMAGE) {
            try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
                java.util.Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
                if (readers.hasNext()) {
                    ImageReader reader = readers.next();
                    reader.setInput(in);
                    v.put("width", reader.getWidth(0));
                    v.put("height", reader.getHeight(0));
                    reader.dispose();
                }
            } catch (Exception ignored) {
                // not a readable image: no dimensions, as on the device
            }
            try {
                ExifInterface exif = new ExifInterface(file.getAbsolutePath());
                double[] latLong = exif.getLatLong();
                if (latLong != null) {
                    v.put("latitude", latLong[0]);
                    v.put("longitude", latLong[1]);
                }
                String original = exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
                if (original != null) {
                    taken = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).parse(original).getTime();
                }
            } catch (java.io.IOException | ParseException ignored) {
                // no EXIF: the file's time stands for the time taken
            }
        } else {
            try (IsoFile iso = new IsoFile(file)) {
                MovieHeaderBox mvhd = iso.getMovieBox().getMovieHeaderBox();
                long duration = mvhd.getDuration() * 1000 / mvhd.getTimescale();
                v.put("duration", duration);
                ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(),
                        MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(duration));
            } catch (Exception ignored) {
                // not an MP4 the parser reads: no duration
            }
        }
        v.put("datetaken", taken);
        return v;
    }

    /** Picks up the files the app handed to MediaScannerConnection.scanFile since the last look. */
    private void scanRequestedPaths() {
        for (String path : new ArrayList<>(ShadowMediaScannerConnection.getSavedPaths())) {
            if (scannerPathsSeen.add(path)) {
                scan(new File(path));
            }
        }
    }

    /** The rows a URI stands for: external/file is every row, images and video their media type, a trailing id one row. */
    private static String where(Uri uri) {
        List<String> segments = uri.getPathSegments();
        List<String> parts = new ArrayList<>();
        if (segments.contains("images")) parts.add("media_type=" + MEDIA_TYPE_IMAGE);
        if (segments.contains("video")) parts.add("media_type=" + MEDIA_TYPE_VIDEO);
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) parts.add("_id=" + last);
        return parts.isEmpty() ? null : String.join(" AND ", parts);
    }

    private static String and(String a, String b) {
        if (a == null) return b;
        if (b == null || b.isEmpty()) return a;
        return "(" + a + ") AND (" + b + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        scanRequestedPaths();
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("files");
        String filter = where(uri);
        if (filter != null) {
            builder.appendWhere(filter);
        }
        return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor c = query(uri, new String[]{"mime_type"}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues v = new ContentValues(values);
        boolean video = uri.getPathSegments().contains("video");
        if (!v.containsKey("_data")) {
            String name = v.getAsString("_display_name");
            if (name == null) name = (v.getAsString("title") == null ? "IMG_" + System.currentTimeMillis() : v.getAsString("title")) + (video ? ".mp4" : ".jpg");
            else if (!name.contains(".")) name += video ? ".mp4" : ".jpg";
            File dir = new File(Environment.getExternalStorageDirectory(), video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            v.put("_data", new File(dir, name).getAbsolutePath());
        }
        File file = new File(v.getAsString("_data"));
        ContentValues described = describe(file, video ? MEDIA_TYPE_VIDEO : Math.max(MEDIA_TYPE_IMAGE, mediaType(file.getName())));
        for (String key : described.keySet()) {
            if (!v.containsKey(key)) v.putObject(key, described.get(key));
        }
        v.put("date_added", System.currentTimeMillis() / 1000);
        long id = db.insert("files", null, v);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db.update("files", values, and(where(uri), selection), selectionArgs);
        // A row whose file was just written (insertImage) takes its size and dimensions from it.
        try (Cursor c = db.query("files", new String[]{"_data"}, and(where(uri), selection), selectionArgs, null, null, null)) {
            while (c.moveToNext()) {
                File file = new File(c.getString(0));
                if (file.exists() && mediaType(file.getName()) != MEDIA_TYPE_NONE) {
                    ContentValues v = describe(file, mediaType(file.getName()));
                    v.remove("datetaken");
                    db.update("files", v, "_data=?", new String[]{file.getAbsolutePath()});
                }
            }
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String filter = and(where(uri), selection);
        try (Cursor c = db.query("files", new String[]{"_data"}, filter, selectionArgs, null, null, null)) {
            while (c.moveToNext()) {
                new File(c.getString(0)).delete();
            }
        }
        return db.delete("files", filter, selectionArgs);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor c = db.query("files", new String[]{"_data"}, where(uri), null, null, null, null)) {
            if (!c.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            File file = new File(c.getString(0));
            file.getParentFile().mkdirs();
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }
    }
}
