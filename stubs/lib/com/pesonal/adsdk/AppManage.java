// Stand-in for the private ad SDK com.pesonal.adsdk, which no registry serves. An ad service is
// not rebuilt: it shows no ad, and calls the callback once, at once, so that what the app does
// after an ad still happens.
package com.pesonal.adsdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class AppManage {
    private static AppManage instance;

    public interface MyCallback {
        void callbackCall();
    }

    public static AppManage getInstance(Activity activity) {
        if (instance == null) {
            instance = new AppManage();
        }
        return instance;
    }

    public void show_INTERSTIAL(Activity activity, MyCallback callback) {
        callback.callbackCall();
    }

    public void show_INTERSTIAL(Activity activity, boolean force, MyCallback callback) {
        callback.callbackCall();
    }

    public void show_INTERSTIAL(Activity activity, int innerClick, MyCallback callback) {
        callback.callbackCall();
    }

    // No ad to show: the container stays out of sight.
    public void banner(ViewGroup container) {
        container.setVisibility(View.GONE);
    }
}
