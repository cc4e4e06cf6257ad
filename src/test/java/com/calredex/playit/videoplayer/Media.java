package com.calredex.playit.videoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Environment;
import android.os.Looper;

import androidx.exifinterface.media.ExifInterface;
import org.robolectric.RuntimeEnvironment;

import com.android.providers.media.MediaProvider;

import org.mp4parser.boxes.iso14496.part12.FileTypeBox;
import org.mp4parser.boxes.iso14496.part12.MovieBox;
import org.mp4parser.boxes.iso14496.part12.MovieHeaderBox;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.Channels;
import java.util.Arrays;

import javax.imageio.ImageIO;

/** Test media on the emulated external storage, known to the MediaStore stand-in. */
public final class Media {
    public static MediaProvider provider;

    private Media() {
    }

    /** Grants storage permission, mounts the external storage and registers the media store over it. */
    public static void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // a phone reports OpenGL ES 2.0, which GPUImage asks for before it builds its view
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        provider = Robolectric.setupContentProvider(MediaProvider.class, "media");
        // FileProvider keeps the storage root of an earlier test of this JVM.
        try {
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static File root() {
        return Environment.getExternalStorageDirectory();
    }

    public static File file(String folder, String name) {
        File dir = new File(root(), folder);
        dir.mkdirs();
        return new File(dir, name);
    }

    /** A real 40 x 30 JPEG, last modified at time. */
    public static File photo(String folder, String name, long time) throws IOException {
        File f = file(folder, name);
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().setColor(Color.ORANGE);
        image.getGraphics().fillRect(0, 0, 40, 30);
        ImageIO.write(image, "jpg", f);
        f.setLastModified(time);
        return f;
    }

    /** A real JPEG with an EXIF GPS position. */
    public static File photo(String folder, String name, long time, double lat, double lon) throws IOException {
        File f = photo(folder, name, time);
        ExifInterface exif = new ExifInterface(f.getAbsolutePath());
        exif.setLatLong(lat, lon);
        exif.saveAttributes();
        f.setLastModified(time);
        return f;
    }

    /** An MP4 holding its duration in the movie header, last modified at time. */
    public static File video(String folder, String name, long time, long durationMs) throws IOException {
        File f = file(folder, name);
        MovieBox moov = new MovieBox();
        MovieHeaderBox mvhd = new MovieHeaderBox();
        mvhd.setCreationTime(new java.util.Date(time));
        mvhd.setModificationTime(new java.util.Date(time));
        mvhd.setTimescale(1000);
        mvhd.setDuration(durationMs);
        moov.addBox(mvhd);
        try (FileOutputStream out = new FileOutputStream(f)) {
            new FileTypeBox("isom", 0, Arrays.asList("isom", "mp41")).getBox(out.getChannel());
            moov.getBox(Channels.newChannel(out));
        }
        f.setLastModified(time);
        return f;
    }

    /** Sets or clears the immutable attribute, which keeps even root from deleting the file. */
    public static void chattr(String flag, File f) throws IOException, InterruptedException {
        if (new ProcessBuilder("chattr", flag, f.getPath()).start().waitFor() != 0) {
            throw new IOException("chattr " + flag + " failed on " + f);
        }
    }

    /** Lets the media store see what the test wrote. */
    public static void scan() {
        provider.scanStorage();
    }

    /** Runs the main looper until background tasks (AsyncTask) and what they post have finished. */
    public static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
