package com.calredex.playit.videoplayer;

import android.app.Application;

/**
 * The application: holds what is set up once a process.
 */
public class MyApp extends Application {
    // True until the timeline's first fetch in this process; TimeLineFragment reads and clears it.
    public static boolean firstProcessMoment = true;

    @Override
    public void onCreate() {
        super.onCreate();
        com.droidnet.DroidNet.init(this);
    }
}
