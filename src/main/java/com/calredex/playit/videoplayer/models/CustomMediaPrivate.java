/*
 * Like CustomMedia, holds id, type, capture time in milliseconds and as text, bucket id, parent
 * and path. It adds a second path, dMediaNewPath, and has no checked flag.
 */
package com.calredex.playit.videoplayer.models;

public class CustomMediaPrivate {
	public int    dMediaId;
	public int    dMediaType;
	public long   dMediaTakenMilli;
	public String dMediaTakenTime;
    public String dMediaBucketId;
	public String dMediaParent; 
	public String dMediaPath;
	public String dMediaNewPath;
    /**
     * Capitalized, unlike the other fields; only its own getter and setter touch it.
     */
    public String Duration;

	public String getDuration() {
		return Duration;
	}

	public void setDuration(String duration) {
		Duration = duration;
	}

	/**
	 * Leaves the ints and the long at 0 and every string null.
	 */
	public CustomMediaPrivate() {
		super();
	}

	/**
	 * Sets every field except Duration, which stays null until setDuration runs; nothing checks
	 * that the two paths differ.
	 */
	public CustomMediaPrivate(int id, int type, long takenMilli, String takenTime,String BucketId, String parent, String path,String NewPath) {
		dMediaId = id;
		dMediaType = type;
		dMediaTakenMilli = takenMilli;
		dMediaTakenTime = takenTime;
        dMediaBucketId = BucketId;
		dMediaParent = parent;
		dMediaPath = path;
		dMediaNewPath=NewPath;
	}
	
	public int getMediaId() {
		return dMediaId;
	}
	public void setMediaId(int id) {
		dMediaId = id;
	}
	public int getMediaType() {
		return dMediaType;
	}
	public void setMediaType(int type) {
		dMediaType = type;
	}
	public long getMediaTakenMilli() {
		return dMediaTakenMilli;
	}
	public void setMediaTakenMilli(long takenMilli) {
		dMediaTakenMilli = takenMilli;
	}
	public String getMediaTakenTime() {
		return dMediaTakenTime;
	}
	public void setMediaTakenTime(String takenTime) {
		dMediaTakenTime = takenTime;
	}
    public String getMediaBucketId() {
        return dMediaBucketId;
    }
    public void setMediaBucketId(String BucketId) {
        dMediaBucketId = BucketId;
    }
	public String getMediaParent() {
		return dMediaParent;
	}
	public void setMediaParent(String parent) {
		dMediaParent = parent;
	}
	public String getMediaPath() {
		return dMediaPath;
	}
	public void setMediaPath(String path) {
		dMediaPath = path;
	}
	public String getMediaNewPath() {
		return dMediaNewPath;
	}
	public void setMediaNewPath(String newPath) {
		dMediaNewPath = newPath;
	}

	/**
	 * Lists every field but Duration in declaration order and quotes the strings, so a null path
	 * shows as dMediaPath='null'.
	 */
	@Override
	public String toString() {
		return "CustomMediaPrivate{" +
				"dMediaId=" + dMediaId +
				", dMediaType=" + dMediaType +
				", dMediaTakenMilli=" + dMediaTakenMilli +
				", dMediaTakenTime='" + dMediaTakenTime + '\'' +
				", dMediaBucketId='" + dMediaBucketId + '\'' +
				", dMediaParent='" + dMediaParent + '\'' +
				", dMediaPath='" + dMediaPath + '\'' +
				", dMediaNewPath='" + dMediaNewPath + '\'' +
				'}';
	}
}
