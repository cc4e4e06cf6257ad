package com.calredex.playit.videoplayer.utils;

import android.app.Dialog;

/** Dismisses a dialog only while it is showing; a window already gone is ignored. */
public class DialogDismiss {

    public static void dismissWithCheck(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
