/*
 * A plain data holder for one place media row. Gson reads and writes its public fields directly,
 * so every field, isChecked included, travels with a serialized item. The accessors are for code
 * that builds or reads rows.
 */
package com.calredex.playit.videoplayer.models;

/**
 * One photo or video of a city, as stored in the places database. Serialized with Gson to hand a
 * city's media from the places list to ActivityPlaceItem while the scan runs.
 */
public class PlacesImages {
    public int id;
    /**
     * folder has only a setter here, so reads go through the public field.
     */
    public String title, path, folder, folderId, folderPath, area, city, state, country, date;
    /**
     * takenMilli has only a getter, so it is set through the field or by Gson.
     */
    public long takenMilli;
    /**
     * As a serialized field, a selection made before handing the items over stays with them.
     */
    public boolean isChecked;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public void setFolder(String folder) { this.folder = folder; }
    public String getFolderId() { return folderId; }
    public void setFolderId(String folderId) { this.folderId = folderId; }
    public String getFolderPath() { return folderPath; }
    public void setFolderPath(String folderPath) { this.folderPath = folderPath; }
    public String getArea() { return area; }
    public void setArea(String area) { this.area = area; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getState() { return state; }
    public void setState(String state) { this.state = state; }
    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public long getTakenMilli() { return takenMilli; }
    public void setChecked(boolean checked) { isChecked = checked; }
}
