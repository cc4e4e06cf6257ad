/*
 * Mutable record for one media item: id, type, capture time as milliseconds and as text, bucket
 * id, parent, path, a duration string and a checked flag. The two capture-time fields are set
 * independently, and nothing keeps them in agreement.
 */
package com.calredex.playit.videoplayer.models;

public class CustomMedia {
	public int    dMediaId;
	public int    dMediaType;
	public long   dMediaTakenMilli;
	public String dMediaTakenTime;
    public String dMediaBucketId;
	public String dMediaParent; 
	public String dMediaPath;
    public String duration;
    public boolean isChecked;



    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * Leaves numbers at 0, strings null and isChecked false, for callers that fill fields through
     * setters.
     */
    public CustomMedia() {
		
	}
	/**
	 * Sets every field except duration and isChecked, which stay null and false until their
	 * setters run.
	 */
	public CustomMedia(int id, int type, long takenMilli, String takenTime,String BucketId, String parent, String path) {
		dMediaId = id;
		dMediaType = type;
		dMediaTakenMilli = takenMilli;
		dMediaTakenTime = takenTime;
        dMediaBucketId = BucketId;
		dMediaParent = parent;
		dMediaPath = path;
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

	/**
	 * Prints only id, parent and path: id 5, parent DCIM and path /a.jpg give
	 * superCustomMedia{dMediaId=5, dMediaParent='DCIM', dMediaPath='/a.jpg'}.
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("superCustomMedia{");
		sb.append("dMediaId=").append(dMediaId);
		sb.append(", dMediaParent='").append(dMediaParent).append('\'');
		sb.append(", dMediaPath='").append(dMediaPath).append('\'');
		sb.append('}');
		return sb.toString();
	}
}
