/*
 * Runs as an AsyncTask whose steps share static state in PlaceFragment (albums, adapter, srlPlace,
 * isTaskRunning) and MainActivity.isFirstTime. On every run but the first, onPreExecute shows the
 * city albums already stored through dbManager. doInBackground then scans images before videos
 * and, unless cancelled, prunes stale rows. onProgressUpdate hands the adapter a snapshot of the
 * growing albums at each nonzero multiple of 50. onPostExecute, also reached through onCancelled,
 * reloads albums from the database, records that the first run is done and closes the manager
 * opened in the constructor.
 */
package com.calredex.playit.videoplayer.utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.calredex.playit.videoplayer.DbHelper.PlaceDbHelper;
import com.calredex.playit.videoplayer.DbHelper.PlaceDbManager;
import com.calredex.playit.videoplayer.fragments.PlaceFragment;
import com.calredex.playit.videoplayer.activities.MainActivity;
import com.calredex.playit.videoplayer.models.Packaage;
import com.calredex.playit.videoplayer.models.PlacesAlbum;
import com.calredex.playit.videoplayer.models.PlacesAlbums;
import com.calredex.playit.videoplayer.models.PlacesImages;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scans MediaStore images, then videos, that carry coordinates. It reverse-geocodes each one,
 * writes a row through dbManager and groups items into city albums in PlaceFragment.albums.
 * Progress reports dCounts.
 */
public class LoadLocation extends AsyncTask<Void, Integer, Void> {
    /**
     * Static, so the count carries over between tasks. It rises by one for each item with
     * coordinates and by one more when a new album is made, and drops to 0 whenever the album
     * search steps over an album of another city.
     */
    public static int dCounts;
    /**
     * Set by place_getAddress and read by the scan right after each call; city is cleared before
     * each lookup, while area, state and country keep their old values when a lookup finds
     * nothing.
     */
    public String area;
    public String city;
    public String country;
    /**
     * Snapshot passed to the adapter during progress updates and refilled from
     * PlaceFragment.albums each time, so the adapter gets a different list object from the one the
     * scan keeps changing.
     */
    public ArrayList<PlacesAlbums> locationAlbums = new ArrayList<>();
    /**
     * Every MediaStore path seen by both scans, located or not; place_checkDeleted compares the
     * database against it.
     */
    public ArrayList<String> paths = new ArrayList<>();
    public PlaceDbManager dbManager;
    /**
     * Written only inside the album search loop, so when that loop visits no album with a city,
     * the flag keeps the value left by the previous item.
     */
    public boolean dAlbumFound;
    public Activity Scontext;
    /**
     * Gets only items appended to an existing album, not the first item of a new one; reset in
     * doInBackground and cleared again in place_getImages.
     */
    public ArrayList<PlacesImages> placesImages = new ArrayList<>();
    public String state;
    /**
     * Fetched with a GET request by place_loadpackages, which parses the response as a JSON array.
     */
    public String URL = "http://app-host.example/PackageBook/getimages.php";

    /**
     * The manager is opened here, used by both the background scan and the UI-thread callbacks,
     * and closed at the end of onPostExecute.
     */
    public LoadLocation(Activity context) {
        Scontext = context;
        dbManager = new PlaceDbManager(context);
        this.dbManager.open();
    }

    /**
     * Must run after both scans, so that paths holds images and videos alike, and not after a
     * cancelled scan, whose paths are incomplete. Paths containing
     * "hidden" are always kept. Any exception ends the pass silently, leaving the remaining rows
     * untouched.
     */
    private void place_checkDeleted() {
        try {
            ArrayList<String> paths = this.dbManager.getAllPaths();
            for (int i = 0; i < paths.size(); i++) {
                // The local paths list holds the database rows and shadows the field, so
                // this.paths here is the scan's list; contains is a linear search, so the pass
                // costs rows times scanned paths.
                if (!this.paths.contains(paths.get(i)) && !paths.get(i).contains("hidden")) {
                    this.dbManager.deleteMediaOfPath(paths.get(i));
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fills area, city, state and country from the first result only. On an empty result or an
     * IOException, the fields are left as they were; the scans clear city first and skip an item
     * that is left without one.
     */
    public void place_getAddress(double latitude, double longitude) {
        List<Address> addresses;
        try {
            // Asks for at most one result. The lookup blocks and is reached only from the scans
            // inside doInBackground.
            addresses = new Geocoder(this.Scontext, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                StringBuilder addressText = new StringBuilder();
                // addressText feeds only the debug log below and has no effect on the fields.
                for (int i = 0; i < address.getMaxAddressLineIndex(); i++) {
                    addressText.append(address.getAddressLine(i)).append("\n");
                }
                // Area prefers the sub-locality, then the feature name, then the thoroughfare,
                // which can still be null; the scans turn a null area into an empty string.
                if (address.getSubLocality() != null) {
                    this.area = address.getSubLocality();
                } else if (address.getFeatureName() != null) {
                    this.area = address.getFeatureName();
                } else {
                    this.area = address.getThoroughfare();
                }
                // City falls back from locality to admin area to country name, so it stays null
                // only when all three are null, and then the scan skips the item.
                if (address.getLocality() != null) {
                    this.city = address.getLocality();
                } else if (address.getAdminArea() != null) {
                    this.city = address.getAdminArea();
                } else {
                    this.city = address.getCountryName();
                }
                // State and country are taken as they are and can be null; the scans turn a null
                // state into an empty string but pass country on unchanged.
                this.state = address.getAdminArea();
                this.country = address.getCountryName();
                Log.d("address", "place_getAddress: " + addressText.append(address.getAddressLine(0)).append("\n").append(address.getSubLocality()).append("\n").append(address.getLocality()).append("\n").append(address.getAdminArea()).append("\n").append(address.getSubAdminArea()).append("\n").append(address.getPostalCode()).append("\n").append(address.getCountryName()));
            }
        } catch (IOException e) {
            Log.e("Geocoder", "Unable connect to Geocoder", e);
        }
    }

    /**
     * Resets paths and placesImages, then walks external images newest first by datetaken. It
     * records every path, and for each row that has both coordinates, no stored media path from
     * getMediaInfo and no ".gaVault" in its path, it geocodes it, inserts an "img" row and starts
     * or extends the album for its city. The loop stops early once the task is cancelled.
     */
    private void place_getImages() {

        String dataColumn = "_data";

        String latitudeColumn = "latitude";
        this.paths.clear();
        this.placesImages.clear();
        Cursor cursor = this.Scontext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", dataColumn, "bucket_display_name", "bucket_id", "datetaken", "date_modified", "_display_name", latitudeColumn, "longitude", "_size"}, null, null, "datetaken DESC");
        if (cursor != null) {
            String size;
            int dData = cursor.getColumnIndexOrThrow(dataColumn);
            int dDateD = cursor.getColumnIndexOrThrow("datetaken");
            int dDisplayName = cursor.getColumnIndexOrThrow("_display_name");
            int dFolder = cursor.getColumnIndexOrThrow("bucket_display_name");
            int dFolderId = cursor.getColumnIndexOrThrow("bucket_id");
            int dId = cursor.getColumnIndexOrThrow("_id");
            // These three use getColumnIndex, which returns -1 instead of throwing when a column
            // is missing, unlike the required columns above.
            int dlatitude = cursor.getColumnIndex(latitudeColumn);
            int dlongitude = cursor.getColumnIndex("longitude");
            int dsize = cursor.getColumnIndex("_size");
            // index of the album the current item belongs to; kept from the previous item when no album matches
            int albumIndex = 0;
            while (cursor.moveToNext() && !isCancelled()) {
                int id = cursor.getInt(dId);
                String data = cursor.getString(dData);
                // Queried for every row, located or not, so each image costs one database lookup;
                // the cursor is closed right after it is read.
                Cursor dCursorHideMedia = this.dbManager.getMediaInfo(data);
                String hiddenPath = "";
                if (dCursorHideMedia.getCount() > 0) {
                    dCursorHideMedia.moveToFirst();
                    hiddenPath = dCursorHideMedia.getString(dCursorHideMedia.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_PATH));
                }
                dCursorHideMedia.close();
                // Recorded before the location checks, so that place_checkDeleted keeps rows for
                // every image still in MediaStore and not only for located ones.
                this.paths.add(data);
                if (!(cursor.getString(dlatitude) == null || cursor.getString(dlongitude) == null || !hiddenPath.isEmpty() || data.contains(".gaVault"))) {
                    PlaceFragment.isTaskRunning = true;
                    // Counted before geocoding, so an item later skipped for having no city still
                    // raises the count.
                    dCounts++;
                    String displayName = cursor.getString(dDisplayName);
                    size = cursor.getString(dsize);
                    // Falls back to the file's length on disk when MediaStore has no size;
                    // File.length gives 0 for a missing file.
                    if (size == null) {
                        size = String.valueOf(new File(data).length());
                    }
                    double longitude = cursor.getDouble(dlongitude);
                    double latitude = cursor.getDouble(dlatitude);
                    // If either coordinate is exactly 0.0, geocoding is skipped. An item without a
                    // found city is neither stored nor grouped, so it never takes the previous
                    // item's place.
                    this.city = null;
                    if (!(longitude == 0.0d || latitude == 0.0d)) {
                        place_getAddress(latitude, longitude);
                    }
                    if (this.city == null) {
                        continue;
                    }
                    File file = new File(data);
                    String dateD = cursor.getString(dDateD);
                    String folderId = cursor.getString(dFolderId);
                    // Case-sensitive linear search for the album of this city; albums without a
                    // city are passed over. Example: albums [Paris, null, Rome] and city Rome:
                    // Paris sets dAlbumFound false and dCounts to 0, null is skipped, and Rome
                    // matches at index 2.
                    int index = 0;
                    while (index < PlaceFragment.albums.size()) {
                        if (PlaceFragment.albums.get(index).getdCity() == null) {
                            index++;
                        } else if (PlaceFragment.albums.get(index).getdCity().equals(this.city)) {
                            this.dAlbumFound = true;
                            albumIndex = index;
                            break;
                        } else {
                            this.dAlbumFound = false;
                            dCounts = 0;
                            index++;
                        }
                    }
                    // The row is written before grouping, for both new and existing albums, with
                    // media type "img".
                    this.dbManager.insert(id, displayName, data, size, cursor.getString(dFolder), folderId, new File(data).getParentFile().getAbsolutePath(), this.area, this.city, this.state, this.country, dateD, "img");
                    // Builds a new album whose only image and cover is this item, adding one more
                    // to dCounts. Example: the first located item with albums empty and
                    // dAlbumFound still false raises dCounts from 0 to 1 at the top and to 2 here.
                    if (!this.dAlbumFound) {
                        ArrayList<PlacesImages> albumImages = new ArrayList<>();
                        PlacesAlbum placesAlbum = new PlacesAlbum();
                        PlacesImages item = new PlacesImages();
                        placesAlbum.setdCity(this.city);
                        item.setCity(this.city);
                        item.setArea(this.area != null ? this.area : "");
                        item.setCountry(this.country);
                        item.setState(this.state != null ? this.state : "");
                        item.setChecked(false);
                        item.setDate(dateD);
                        item.setFolder(cursor.getString(dFolder));
                        item.setFolderId(folderId);
                        item.setPath(data);
                        item.setFolderPath(file.getParentFile().getAbsolutePath());
                        item.setTitle(displayName);
                        item.setId(id);
                        albumImages.add(item);
                        placesAlbum.setPlacesImages(albumImages);
                        placesAlbum.setChecked(false);
                        dCounts++;
                        placesAlbum.setdCover(data);
                        PlaceFragment.albums.add(placesAlbum);

                    } else if (PlaceFragment.albums.size() == 0) {
                        Log.d("Constraints", "getPlacesImages: 0");
                    } else {
                        // albumIndex is either this item's match or the last match from an earlier item.
                        PlacesAlbum cityAlbum = (PlacesAlbum) PlaceFragment.albums.get(albumIndex);
                        // A new list is built from the album's images plus this item and set back
                        // on the album. If the album has no image list, the item joins no album
                        // but still goes into placesImages.
                        ArrayList<PlacesImages> albumImages = new ArrayList<>();
                        PlacesImages item = new PlacesImages();
                        item.setCity(this.city);
                        item.setArea(this.area != null ? this.area : "");
                        item.setCountry(this.country);
                        item.setState(this.state != null ? this.state : "");
                        item.setChecked(false);
                        item.setDate(dateD);
                        item.setFolder(cursor.getString(dFolder));
                        item.setFolderId(folderId);
                        item.setPath(data);
                        item.setFolderPath(file.getParentFile().getAbsolutePath());
                        item.setTitle(displayName);
                        item.setId(id);
                        if (cityAlbum.getPlacesImages() != null) {
                            Log.d("images_size", "getPlacesImages: " + cityAlbum.getPlacesImages().size());
                            albumImages.addAll(cityAlbum.getPlacesImages());
                            albumImages.add(item);
                            cityAlbum.setPlacesImages(albumImages);
                        }
                        placesImages.add(item);
                        PlaceFragment.albums.set(albumIndex, cityAlbum);
                    }
                }
                // Published for every cursor row, except those skipped for having no place.
                publishProgress(new Integer[]{dCounts});
            }
            cursor.close();
        }
    }

    /**
     * Makes the same pass as place_getImages over external videos, storing rows of type "vid". It
     * appends to paths without clearing it, so it must run after place_getImages. It checks
     * cancellation at the top of each iteration and takes the stored date from date_modified
     * rather than datetaken.
     */
    private void place_getVideos() {
        String dataColumn = "_data";
        Cursor cursor = this.Scontext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", dataColumn, "bucket_display_name", "bucket_id", "datetaken", "date_modified", "_display_name", "latitude", "longitude", "_size"}, null, null, "datetaken DESC");
        if (cursor != null) {
            int dData = cursor.getColumnIndexOrThrow(dataColumn);
            int dId = cursor.getColumnIndexOrThrow("_id");
            int dFolder = cursor.getColumnIndexOrThrow("bucket_display_name");
            // The stored date comes from date_modified here, while place_getImages stores
            // datetaken, even though both queries sort by datetaken.
            int dDateD = cursor.getColumnIndexOrThrow("date_modified");
            int dDisplayName = cursor.getColumnIndexOrThrow("_display_name");
            int dFolderId = cursor.getColumnIndexOrThrow("bucket_id");
            int dlatitude = cursor.getColumnIndex("latitude");
            int dLon = cursor.getColumnIndex("longitude");
            int dsize = cursor.getColumnIndex("_size");
            // index of the album the current item belongs to; kept from the previous item when no album matches
            int albumIndex = 0;
            while (cursor.moveToNext()) {
                if (isCancelled()) {
                    break;
                }
                int id = cursor.getInt(dId);
                String data = cursor.getString(dData);
                Cursor MediaInfo = this.dbManager.getMediaInfo(data);
                String hide_path = "";
                if (MediaInfo.getCount() > 0) {
                    MediaInfo.moveToFirst();
                    hide_path = MediaInfo.getString(MediaInfo.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_PATH));
                }
                MediaInfo.close();
                // Appended to the list left by place_getImages, so after both scans paths covers
                // images and videos alike.
                this.paths.add(data);
                if (!(cursor.getString(dlatitude) == null || cursor.getString(dLon) == null || !hide_path.isEmpty() || data.contains(".gaVault"))) {
                    PlaceFragment.isTaskRunning = true;
                    dCounts++;
                    String dateD = cursor.getString(dDateD);
                    String size = cursor.getString(dsize);
                    if (size == null) {
                        size = String.valueOf(new File(data).length());
                    }
                    String d_displayName = cursor.getString(dDisplayName);
                    double longitude = cursor.getDouble(dLon);
                    double latitude = cursor.getDouble(dlatitude);
                    this.city = null;
                    if (!(longitude == 0.0d || latitude == 0.0d)) {
                        place_getAddress(latitude, longitude);
                    }
                    if (this.city == null) {
                        continue;
                    }
                    File f = new File(data);
                    String folderId = cursor.getString(dFolderId);
                    int index = 0;
                    while (index < PlaceFragment.albums.size()) {
                        if (PlaceFragment.albums.get(index).getdCity() == null) {
                            index++;
                        } else if (PlaceFragment.albums.get(index).getdCity().equals(this.city)) {
                            this.dAlbumFound = true;
                            albumIndex = index;
                            break;
                        } else {
                            this.dAlbumFound = false;
                            dCounts = 0;
                            index++;
                        }
                    }
                    this.dbManager.insert(id, d_displayName, data, size, cursor.getString(dFolder), folderId, new File(data).getParentFile().getAbsolutePath(), this.area, this.city, this.state, this.country, dateD, "vid");
                    if (!this.dAlbumFound) {
                        ArrayList<PlacesImages> albumImages = new ArrayList<>();
                        PlacesAlbum placesAlbum = new PlacesAlbum();
                        PlacesImages item = new PlacesImages();
                        placesAlbum.setdCity(this.city);
                        item.setCity(this.city);
                        item.setArea(this.area != null ? this.area : "");
                        item.setCountry(this.country);
                        item.setState(this.state != null ? this.state : "");
                        item.setChecked(false);
                        item.setDate(dateD);
                        item.setFolder(cursor.getString(dFolder));
                        item.setFolderId(folderId);
                        item.setPath(data);
                        item.setId(id);
                        item.setFolderPath(f.getParentFile().getAbsolutePath());
                        item.setTitle(d_displayName);
                        albumImages.add(item);
                        placesAlbum.setPlacesImages(albumImages);
                        placesAlbum.setChecked(false);
                        placesAlbum.setdCover(data);
                        dCounts++;
                        PlaceFragment.albums.add(placesAlbum);

                    } else if (PlaceFragment.albums.size() == 0) {
                        Log.d("Constraints", "getPlacesImages: 0");
                    } else {
                        PlacesAlbum cityAlbum = (PlacesAlbum) PlaceFragment.albums.get(albumIndex);
                        ArrayList<PlacesImages> albumImages = new ArrayList<>();
                        PlacesImages item = new PlacesImages();
                        item.setCity(this.city);
                        item.setArea(this.area != null ? this.area : "");
                        item.setCountry(this.country);
                        item.setState(this.state != null ? this.state : "");
                        item.setChecked(false);
                        item.setDate(dateD);
                        item.setFolder(cursor.getString(dFolder));
                        item.setFolderId(folderId);
                        item.setPath(data);
                        item.setId(id);
                        item.setFolderPath(f.getParentFile().getAbsolutePath());
                        item.setTitle(d_displayName);
                        if (cityAlbum.getPlacesImages() != null) {
                            Log.d("images_size", "getPlacesImages: " + cityAlbum.getPlacesImages().size());
                            albumImages.addAll(cityAlbum.getPlacesImages());
                            albumImages.add(item);
                            cityAlbum.setPlacesImages(albumImages);
                        }
                        placesImages.add(item);
                        PlaceFragment.albums.set(albumIndex, cityAlbum);
                    }
                }
                Log.d("dCounts", "place_getVideos: " + dCounts);
                // Published after every row, but onProgressUpdate refreshes the adapter only at
                // nonzero multiples of 50.
                publishProgress(new Integer[]{dCounts});
            }
            cursor.close();
        }
    }

    /**
     * Requests URL through a new Volley queue and appends one Packaage per JSON array element to
     * the static PlacesPhotoandVideo.dPackages. A malformed element ends the parse, keeping the
     * packages already added, and a failed request adds nothing.
     */
    private void place_loadpackages() {
        Volley.newRequestQueue(Scontext).add(new StringRequest(
                // Request type
                Request.Method.GET,
                // Request URL
                URL,
                // Get response
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        JSONArray jsonArray = null;
                        try {
                            jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                PlacesPhotoandVideo.dPackages.add(new Packaage(object.getInt("id"), object.getString("name"), object.getString("packege"), object.getString("icon")));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                },

                //Handle errors
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }

                }));
    }

    /**
     * AsyncTask calls this instead of onPostExecute for a cancelled task. Calling onPostExecute
     * here still reloads the albums, clears isTaskRunning and closes the manager after a
     * cancellation.
     */
    @Override
    public void onCancelled() {
        Toast.makeText(this.Scontext, "Open door request cancelled!", Toast.LENGTH_SHORT).show();
        onPostExecute(null);
    }

    /**
     * Runs on the UI thread before the scan. On runs after the first, albums is refilled with the
     * cities stored through dbManager, and each PlacesAlbum gets its media from getMediaOfCity
     * before the adapter is refreshed. On the first run albums is left as it is.
     */
    @Override
    public void onPreExecute() {
        super.onPreExecute();
        Log.d("get location", "onPreExecute: start");
        if (!MainActivity.isFirstTime) {
            try {
                if (PlaceFragment.albums != null) {
                    PlaceFragment.albums.clear();
                }
            } catch (Exception e) {
            }
            PlaceFragment.albums.addAll(this.dbManager.getAllCities());
            if (PlaceFragment.albums.size() > 0) {
                for (int i = 0; i < PlaceFragment.albums.size(); i++) {
                    if (PlaceFragment.albums.get(i) instanceof PlacesAlbum) {
                        PlacesAlbum placesAlbum = (PlacesAlbum) PlaceFragment.albums.get(i);

                        // The log builds its text from a separate call to getMediaOfCity, so each
                        // album's media is queried twice.
                        Log.d("placesImages", "onPreExecute: " + new Gson().toJson(this.dbManager.getMediaOfCity(placesAlbum.getdCity())));
                        placesAlbum.setPlacesImages(this.dbManager.getMediaOfCity(placesAlbum.getdCity()));
                        PlaceFragment.albums.set(i, placesAlbum);
                    }
                }
            }
            // onPreExecute already runs on the UI thread, where runOnUiThread runs the runnable at
            // once.
            if (PlaceFragment.adapter != null) {
                Scontext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        PlaceFragment.adapter.filterNewData(PlaceFragment.albums);
                    }
                });

            }
        }
    }

    /**
     * Returns the field itself. doInBackground replaces it with a new list, so a reference taken
     * before the task starts does not see the scan's items.
     */
    public ArrayList<PlacesImages> place_getLoactionImages() {
        return this.placesImages;
    }

    @Override
    public Void doInBackground(Void... voids) {
        this.placesImages = new ArrayList<>();
        place_getImages();
        place_getVideos();
        if (!isCancelled()) {
            place_checkDeleted();
        }
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (!MainActivity.isFirstTime) {
            PlaceFragment.albums.clear();
            PlaceFragment.albums.addAll(this.dbManager.getAllCities());
        }
        PlaceFragment.adapter.filterNewData(PlaceFragment.albums);
        // The flag is cleared in memory and stored under "is_first_time" in default
        // SharedPreferences, so a later onPreExecute in this process loads from the database.
        if (MainActivity.isFirstTime) {
            MainActivity.isFirstTime = false;
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this.Scontext).edit();
            edit.putBoolean("is_first_time", false);
            edit.apply();
        }
        PlaceFragment.srlPlace.setRefreshing(false);
        if (PlaceDbManager.isChanged) {
            PlaceDbManager.isChanged = false;
        }
        PlaceFragment.isTaskRunning = false;
        this.dbManager.close();
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (values[0].intValue() != 0) {
            if (values[0].intValue() % 50 == 0) {
                Log.d("update", "onProgressUpdate: " + values[0]);
                Scontext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        locationAlbums.clear();
                        locationAlbums.addAll(PlaceFragment.albums);
                        PlaceFragment.adapter.filterNewData(locationAlbums);
                    }
                });
            }
        }
    }
}
