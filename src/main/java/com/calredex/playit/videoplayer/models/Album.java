/*
 * Holds one media bucket: its id, name, a path, an item count and an integer media type, all set
 * by the constructor and changeable through setters.
 */
package com.calredex.playit.videoplayer.models;

public class Album 
{

	public String dMediaBucketId;
	public String dMediaBucketName;
	public String dMediaPath;
	/**
	 * No range is enforced; the value is whatever the caller passed.
	 */
	public int dCount;
	public int dMediaType;

	public Album(String id, String album, String path, int size, int type) {
		dMediaBucketId = id;
		dMediaBucketName = album;
		dMediaPath = path;
		dCount = size;
		dMediaType = type;
	}

	public int getCount() {
		return dCount;
	}

	public String getMediaBucketId() {
		return dMediaBucketId;
	}

	public String getMediaBucketName() {
		return dMediaBucketName;
	}

	public String getMediaPath() {
		return dMediaPath;
	}

	public int getMediaType() {
		return dMediaType;
	}

	public void setCount(int count) {
		dCount = count;
	}

	public void setMediaBucketId(String id) {
		dMediaBucketId = id;
	}

	public void setMediaBucketName(String album) {
		dMediaBucketName = album;
	}

	public void setMediaPath(String path) {
		dMediaPath = path;
	}

	public void setMediaType(int type) {
		dMediaType = type;
	}

	/**
	 * Joins the fields with single spaces, so new Album("7", "Cam", "/p", 12, 1) prints as "Album{
	 * 7 Cam /p 12 1 }", and a null field prints as null.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Album{ ");
		sb.append(dMediaBucketId).append(" ");
		sb.append(dMediaBucketName).append(" ");
		sb.append(dMediaPath).append(" ");
		sb.append(dCount).append(" ");
		sb.append(dMediaType).append(" ");
		sb.append("}");
		return sb.toString();
	}

}
