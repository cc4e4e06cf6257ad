/*
 * Mutable record for an image entry: path, bucket and its path, title, modification time, size,
 * total count, an id and a checked flag. Every accessor reads or writes one field directly, with
 * no validation.
 */
package com.calredex.playit.videoplayer.models;

public class AllImageAlbum {

    /**
     * Sizes, counts and times are kept as strings, so numeric sorting or arithmetic needs parsing
     * first; each starts as null.
     */
    public String path, bucket, title, last_modified, size, totalImages, pathOfBucket;
    /**
     * Defaults to 0, and isChecked defaults to false, until set.
     */
    public int id;
    public boolean isChecked;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLast_modified() {
        return last_modified;
    }

    public void setLast_modified(String last_modified) {
        this.last_modified = last_modified;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getTotalImages() {
        return totalImages;
    }

    public void setTotalImages(String totalImages) {
        this.totalImages = totalImages;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public int getId() {
        return id;
    }

    public void setId(int _id) {
        id = _id;

    }

    public String getPathOfBucket() {
        return pathOfBucket;
    }

    public void setPathOfBucket(String _pathOfBucket) {
        pathOfBucket = _pathOfBucket;

    }


}
