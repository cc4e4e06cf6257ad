package com.calredex.playit.videoplayer.models;

/**
 * A folder whose content changed (stored as JSON lists under the preferences "icdir" for images and
 * "vcdir" for videos); existed is false for a folder that was just made.
 */
public class ChangedDirectory {
    public String folder, folderId;
    public boolean existed;

    public void setFolder(String folder) { this.folder = folder; }
    public void setFolderId(String folderId) { this.folderId = folderId; }
    public void setExisted(boolean existed) { this.existed = existed; }
}
