/*
 * Carries one media item's id, type, capture time, bucket, parent folder and path, plus place
 * names (area, city, state, country), and lets it travel between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor form a pair that must handle the eleven
 * fields in the same order. CREATOR is how the platform reaches that constructor when it rebuilds
 * single items or arrays. An instance can be filled by the full constructor, by the empty
 * constructor plus setters, or by assigning the public fields directly.
 */
package com.calredex.playit.videoplayer.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PlaceModel implements Parcelable {

    /**
     * Every field is public and also has a getter and setter, so callers may use either route;
     * nothing validates the values.
     */
    public String dMediaPath, dMediaParent;
    public String dMediaTakenTime, dMediaBucketId, area, city, state, country;
    public int dMediaId;
    public int dMediaType;
    /**
     * Capture time in milliseconds, stored next to the string form in dMediaTakenTime; the two are
     * set separately and nothing keeps them consistent.
     */
    public long dMediaTakenMilli;

    public PlaceModel(int dMediaId, int dMediaType, long dMediaTakenMilli, String dMediaTakenTime, String dMediaBucketId,
                      String dMediaParent,String dMediaPath, String area, String city, String state, String country) {
        this.dMediaId = dMediaId;
        this.dMediaType = dMediaType;
        this.dMediaTakenMilli = dMediaTakenMilli;
        this.dMediaTakenTime = dMediaTakenTime;
        this.dMediaBucketId = dMediaBucketId;
        this.dMediaParent = dMediaParent;
        this.dMediaPath = dMediaPath;
        this.area = area;
        this.city = city;
        this.state = state;
        this.country = country;
    }

    /**
     * Reads in exactly the order writeToParcel writes: bucket id, id, parent, path, milliseconds,
     * time string, type, then area, city, state, country. Parcel values carry no names, so
     * reordering one side without the other shifts every later value into the wrong field or type.
     */
    public PlaceModel(Parcel in) {
        dMediaBucketId = in.readString();
        dMediaId = in.readInt();
        dMediaParent = in.readString();
        dMediaPath = in.readString();
        dMediaTakenMilli = in.readLong();
        dMediaTakenTime = in.readString();
        dMediaType = in.readInt();
        area = in.readString();
        city = in.readString();
        state = in.readString();
        country = in.readString();
    }

    /**
     * Static entry point the Parcelable machinery needs to rebuild instances; newArray only
     * allocates an array of nulls of the requested size.
     */
    public static final Creator<PlaceModel> CREATOR = new Creator<PlaceModel>() {
        @Override
        public PlaceModel createFromParcel(Parcel in) {
            return new PlaceModel(in);
        }

        @Override
        public PlaceModel[] newArray(int size) {
            return new PlaceModel[size];
        }
    };

    /**
     * Leaves strings null and numbers zero until the setters fill them.
     */
    public PlaceModel() {
    }

    public String getArea() {
        return area;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getMediaBucketId() {
        return dMediaBucketId;
    }

    public int getMediaId() {
        return dMediaId;
    }

    public String getMediaParent() {
        return dMediaParent;
    }

    public String getMediaPath() {
        return dMediaPath;
    }

    public long getMediaTakenMilli() {
        return dMediaTakenMilli;
    }

    public String getMediaTakenTime() {
        return dMediaTakenTime;
    }

    public int getMediaType() {
        return dMediaType;
    }

    public String getState() {
        return state;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setMediaBucketId(String dMediaBucketId) {
        this.dMediaBucketId = dMediaBucketId;
    }

    public void setMediaId(int dMediaId) {
        this.dMediaId = dMediaId;
    }

    public void setMediaParent(String dMediaParent) {
        this.dMediaParent = dMediaParent;
    }

    public void setMediaPath(String dMediaPath) {
        this.dMediaPath = dMediaPath;
    }

    public void setMediaTakenMilli(long dMediaTakenMilli) {
        this.dMediaTakenMilli = dMediaTakenMilli;
    }

    public void setMediaTakenTime(String dMediaTakenTime) {
        this.dMediaTakenTime = dMediaTakenTime;
    }

    public void setMediaType(int dMediaType) {
        this.dMediaType = dMediaType;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Only id, parent and path appear in the string; the other fields are left out.
     */
    @Override
    public String toString() {
        return "CustomMedia{" +
                "dMediaId=" + dMediaId +
                ", dMediaParent='" + dMediaParent + '\'' +
                ", dMediaPath='" + dMediaPath + '\'' +
                '}';
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(dMediaBucketId);
        parcel.writeInt(dMediaId);
        parcel.writeString(dMediaParent);
        parcel.writeString(dMediaPath);
        parcel.writeLong(dMediaTakenMilli);
        parcel.writeString(dMediaTakenTime);
        parcel.writeInt(dMediaType);
        parcel.writeString(area);
        parcel.writeString(city);
        parcel.writeString(state);
        parcel.writeString(country);
    }

}
