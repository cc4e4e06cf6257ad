/*
 * Carries a file path and a downloaded flag, and can be passed between Android components as a
 * Parcelable. writeToParcel stores the path and then the flag as an int, and the Parcel
 * constructor reads them back in that same order.
 */
package com.calredex.playit.videoplayer.models;

import android.os.Parcel;
import android.os.Parcelable;

public class WhatsappModel implements Parcelable {
    public String path;
    public boolean isDownload;

    public WhatsappModel(String path, boolean isDownload) {
        this.path = path;
        this.isDownload = isDownload;
    }

    public WhatsappModel(Parcel in) {
        path = in.readString();
        // The flag travels as 1 or 0 because it is written with writeInt; any other value reads
        // back as false.
        isDownload = in.readInt() == 1;
    }

    public static final Creator<WhatsappModel> CREATOR = new Creator<WhatsappModel>() {
        @Override
        public WhatsappModel createFromParcel(Parcel in) {
            return new WhatsappModel(in);
        }

        @Override
        public WhatsappModel[] newArray(int size) {
            return new WhatsappModel[size];
        }
    };

    public String getPath() {
        return path;
    }

    public boolean isDownloaded() {
        return isDownload;
    }

    public void setDownload(boolean download) {
        isDownload = download;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(path);
        parcel.writeInt(isDownload ? 1 : 0);
    }

}
