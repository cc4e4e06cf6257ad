/*
 * Shows media grouped by city as a two-column grid of album tiles. It lets the user open a city's
 * items in ActivityPlaceItem, or select albums and delete their files. onResume loads the albums
 * from the place database and, when a network is present, also runs LoadLocation. DroidNet
 * connectivity callbacks rebuild the grid when the connection changes. Deleting a file removes it
 * from disk, from the database and from the shared dDatess list, and records its folder as a
 * ChangedDirectory in JSON kept in the default SharedPreferences. Several fields are public
 * static, so the album list, adapter, refresh layout and task flag outlive any one instance.
 */
package com.calredex.playit.videoplayer.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.droidnet.DroidListener;
import com.droidnet.DroidNet;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calredex.playit.videoplayer.DbHelper.PlaceDbHelper;
import com.calredex.playit.videoplayer.DbHelper.PlaceDbManager;
import com.calredex.playit.videoplayer.R;
import com.calredex.playit.videoplayer.adapters.EmptyAdapter;
import com.calredex.playit.videoplayer.adapters.PlaceAdapter;
import com.calredex.playit.videoplayer.models.AdItem;
import com.calredex.playit.videoplayer.models.ChangedDirectory;
import com.calredex.playit.videoplayer.models.ContentItem;
import com.calredex.playit.videoplayer.models.Header;
import com.calredex.playit.videoplayer.models.PlacesAlbum;
import com.calredex.playit.videoplayer.models.PlacesAlbums;
import com.calredex.playit.videoplayer.models.PlacesImages;
import com.calredex.playit.videoplayer.utils.LoadLocation;
import com.calredex.playit.videoplayer.utils.PlacesPhotoandVideo;
import com.calredex.playit.videoplayer.utils.StorageUtils;
import com.calredex.playit.videoplayer.widgets.CustomGridlayManager;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as the click listener for its own option buttons and for album tiles. It is also the
 * DroidNet connectivity listener, registered in onCreate and removed in onDestroy.
 */
public class ActivityPlace extends AppCompatActivity implements View.OnClickListener, DroidListener {

    /**
     * Holds the most recently started LoadLocation, and each reload path replaces it with a new
     * one. The field has the same name as its type, so a plain LoadLocation.execute() resolves to
     * this field, while new LoadLocation(...) names the type.
     */
    public static LoadLocation LoadLocation;
    /**
     * Written only when dIsTaskRunning is true at the moment an album is opened. It then holds
     * that city's media list as Gson JSON. It is static, so it can be read without an instance of
     * this activity.
     */
    public static String dJson1;
    public static SwipeRefreshLayout srlPlace;
    /**
     * Album list behind the grid. onResume replaces it with a new list on every resume, so any
     * older reference keeps the old list. Its element type is PlacesAlbums, while getAllCities
     * returns PlacesAlbum entries that are added to it, so PlacesAlbum is a subtype and tiles are
     * cast to it.
     */
    public static ArrayList<PlacesAlbums> placesAlbums;
    /**
     * Current grid adapter. Each rebuild creates a new one from a copy of placesAlbums and stores
     * it here, so notifyDataSetChanged and filterNewData reach the adapter last built.
     */
    public static com.calredex.playit.videoplayer.adapters.PlaceAdapter PlaceAdapter;
    /**
     * This class only reads it. When it is true, opening an album also stores the album's media in
     * dJson1, and onResume does not start another LoadLocation.
     */
    public static boolean dIsTaskRunning;
    public Toolbar dToolbar;
    /**
     * Copy of the isAlbumChanged preference, taken on each resume. The delete dialog sets that
     * preference to true.
     */
    public boolean isAlbumChanged;
    public RecyclerView superrvImages;
    /**
     * Created and opened in onResume, and again in onInternetConnectivityChanged when the
     * connection drops.
     */
    public PlaceDbManager placedbManager;
    public StorageUtils storageUtils;
    /**
     * Set in onCreate from MainActivity.getPix with 16 and 66.
     */
    public int sixt, sixtsix;
    /**
     * Used only to dismiss it in clearSlections, when it is not null and is showing.
     */
    public PopupWindow popupWindow;
    /**
     * Set to 2 in onResume, the same span count given to the grid layout manager.
     */
    public int gridCount;
    public LinearLayout llOptions, llAdview;
    public ImageView ivBack, ivShare, ivDelete, ivMore;
    public TextView tvCount;
    /**
     * Single editor on the default SharedPreferences. It writes the vcdir and icdir JSON lists and
     * the isAlbumChanged flag, and every write is followed by apply.
     */
    public SharedPreferences.Editor prefsEditor;
    /**
     * Working list that is reloaded from preferences for each deleted file, appended to, and
     * written back.
     */
    public ArrayList<ChangedDirectory> directories;
    /**
     * Index of the album added to the selection last and still selected. The delete dialog uses it
     * only when no more than one album is selected.
     */
    public int position;
    /**
     * True while albums are being picked. Tapping a tile adds it to the selection only in this
     * mode; otherwise the tap opens the city. clearSlections and deselecting the last album set it
     * back to false.
     */
    public boolean dIsSelection = false;
    /**
     * Indices into placesAlbums of the selected albums, kept in the same order as selectedAlbums,
     * so one index removes the matching entry from both lists. A tapped index is added only once.
     */
    public ArrayList<Integer> dPositions = new ArrayList<Integer>();
    public ArrayList<PlacesAlbum> selectedAlbums = new ArrayList<PlacesAlbum>();
    public DroidNet mDroidNet;
    public ProgressBar pbLoading;
    /**
     * Shown when no album can be listed, hidden whenever a grid is shown.
     */
    public ImageView tvEmpty;

    /**
     * The toolbar is installed as the support action bar first, so the getSupportActionBar calls
     * below return it. The title is set on the toolbar's own tvTooltitle TextView.
     */
    private void bindToolbar() {
        dToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(dToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_back);
        // Enable the Up button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView tvToolbar = dToolbar.findViewById(R.id.tvTooltitle);
        tvToolbar.setText("Place");
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Ends a selection. It unchecks each remembered album, empties both lists, dismisses the
     * popup, hides the option bar and leaves selection mode. With selectedAlbums empty it does
     * nothing at all, so dPositions and dIsSelection are left as they were.
     */
    public void clearSlections() {
        if (selectedAlbums.size() > 0) {
            selectedAlbums.clear();
            if (dPositions.size() > 0) {
                for (int i = 0; i < dPositions.size(); i++) {
                    // An album that delete has just removed is no longer in placesAlbums.
                    try {
                        ((PlacesAlbum) placesAlbums.get(dPositions.get(i))).setChecked(false);
                    } catch (Exception ignored) {
                    }
                    // Runs once for each remembered index, and each call makes the adapter redraw
                    // the whole grid.
                    PlaceAdapter.notifyDataSetChanged();
                }
                dPositions.clear();
            }
            if (popupWindow != null) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
            llOptions.setVisibility(View.GONE);
            dIsSelection = false;
        }
    }

    /**
     * Returns true when the system reports an active network that is connected or still
     * connecting. With no active network, getActiveNetworkInfo gives null and the result is false.
     */
    public boolean isInternetAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id. Album tiles (frmAlbum, llSelected) carry their index in
        // placesAlbums as the view tag; the other cases are the option bar buttons. ivShare is
        // registered in onCreate but has no case here, so its clicks fall through with no effect.
        switch (view.getId()) {
            case R.id.frmAlbum:
                int ind = (int) view.getTag();
                // The selection logic applies only to a PlacesAlbum entry in a non-empty list. Any
                // other tile goes to the else branch, which also opens the city page.
                if (placesAlbums != null && placesAlbums.size() > 0 && placesAlbums.get(ind) instanceof PlacesAlbum) {
                    if (dIsSelection) {
                        // Tapping an already selected tile leaves both lists unchanged, but it
                        // still marks the tile checked and refreshes the counter.
                        if (!dPositions.contains(ind)) {
                            dPositions.add(ind);
                            position = ind;
                            selectedAlbums.add((PlacesAlbum) placesAlbums.get(ind));
                        }
                        ((PlacesAlbum) placesAlbums.get(ind)).setChecked(true);
                        PlaceAdapter.notifyDataSetChanged();
                        // The counter shows the selected count over the total; for example, 2 of 5
                        // albums gives 2/5.
                        tvCount.setText(selectedAlbums.size() + "/" + placesAlbums.size());
                    } else {
                        // In both branches ActivityPlaceItem receives the city in the dCity extra.
                        // The only difference is whether dJson1 is refreshed first.
                        if (!dIsTaskRunning) {
                            Intent albumActivity = new Intent(ActivityPlace.this, ActivityPlaceItem.class);
                            albumActivity.putExtra("dCity", placesAlbums.get(ind).getdCity());
                            startActivity(albumActivity);
                        } else {
                            // Queries the open database for the city's media and serialises the
                            // list with Gson. placedbManager must already exist and be open, which
                            // onResume ensures.
                            dJson1 = new Gson().toJson(placedbManager.getMediaOfCity(placesAlbums.get(ind).getdCity()));
                            Log.d("dJson1", "onclick: " + dJson1);
                            Intent albumActivity = new Intent(ActivityPlace.this, ActivityPlaceItem.class);
                            albumActivity.putExtra("dCity", placesAlbums.get(ind).getdCity());
                            startActivity(albumActivity);
                        }
                    }
                } else {
                    // This path opens the database again and queries the city's media before it
                    // checks dIsTaskRunning, so the query runs even when its result goes unused.
                    placedbManager.open();
                    ArrayList<PlacesImages> placesImages = placedbManager.getMediaOfCity(placesAlbums.get(ind).getdCity());
                    Gson gson = new Gson();
                    Log.d("dIsTaskRunning", "onclick: " + dIsTaskRunning);
                    if (!dIsTaskRunning) {
                        Intent albumActivity = new Intent(ActivityPlace.this, ActivityPlaceItem.class);
                        albumActivity.putExtra("dCity", placesAlbums.get(ind).getdCity());
                        startActivity(albumActivity);
                    } else {
                        dJson1 = gson.toJson(placesImages);
                        Intent albumActivity = new Intent(ActivityPlace.this, ActivityPlaceItem.class);
                        Log.d("dJson1", "onclick: " + dJson1);
                        albumActivity.putExtra("dCity", placesAlbums.get(ind).getdCity());
                        startActivity(albumActivity);
                    }
                }
                break;
            case R.id.ivBack:
                findViewById(R.id.ivBack).startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce));
                // Back only clears an active selection. With none, the button plays its animation
                // and nothing else happens.
                if (selectedAlbums.size() > 0) {
                    clearSlections();
                }
                break;
            case R.id.ivDelete:
                findViewById(R.id.ivDelete).startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce));
                // Nothing is deleted until YES is pressed; NO only cancels the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Set the alert dialog title
                builder.setTitle("Delete");
                // Display a message on alert dialog
                builder.setMessage("Are you sure you want to delete?");
                // Set the positive button text and click listener
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public static final String TAG = "";

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With more than one album selected, the handler walks dPositions;
                        // otherwise it uses the single album at position. For each file it picks a
                        // bucket id by extension, deletes the file and drops its database row. On
                        // success it also records the folder as changed and updates dDatess.
                        // Afterwards the preference flag is set, the adapter gets the new list and
                        // the selection is cleared.
                        File folder = null;
                        String dAbsolutepath = "";
                        String dAbsolutename = "";
                        String dPath = "";
                        // dPositions has one entry per selected album, in the same order as
                        // selectedAlbums.
                        if (selectedAlbums.size() > 1) {
                            for (int j = 0; j < dPositions.size(); j++) {
                                // folder is the parent directory of the album's first file. That
                                // one folder is used for every file of this album.
                                folder = new File(placesAlbums.get(dPositions.get(j)).getPlacesImages().get(0).getPath()).getParentFile();
                                dAbsolutename = folder.getName();
                                dAbsolutepath = folder.getAbsolutePath();
                                for (int k = 0; k < placesAlbums.get(dPositions.get(j)).getPlacesImages().size(); k++) {
                                    dPath = placesAlbums.get(dPositions.get(j)).getPlacesImages().get(k).getPath();

                                    String location;
                                    // The extension check is case-sensitive: .mp4, .mkv, .wmv and
                                    // .3gp count as video, and anything else, including .MP4, is
                                    // treated as an image.
                                    if (dPath.endsWith(".mp4") || dPath.endsWith(".mkv") || dPath.endsWith(".wmv") || dPath.endsWith(".3gp")) {
                                        try {
                                            // getBucketId receives the folder path and name plus
                                            // the kind, vid or img. The result is later stored as
                                            // the folder id of the ChangedDirectory.
                                            location = storageUtils.getBucketId(dAbsolutepath, dAbsolutename, "vid");
                                        } catch (Exception e) {
                                            Log.d(TAG, "onClick: " + e.getMessage());
                                            location = storageUtils.getBucketId(dAbsolutepath, dAbsolutename, "vid");
                                        }
                                    } else {
                                        try {
                                            location = storageUtils.getBucketId(dAbsolutepath, dAbsolutename, "img");
                                        } catch (Exception e) {
                                            Log.d(TAG, "onClick: " + e.getMessage());
                                            location = storageUtils.getBucketId(dAbsolutepath, dAbsolutename, "img");
                                        }
                                    }
                                    // File.delete returns false when the file is missing or cannot
                                    // be removed. The database row is dropped either way. The
                                    // ChangedDirectory record and the dDatess update happen only
                                    // after a successful delete, which also takes the file out of
                                    // the album's list.
                                    if (new File(dPath).delete()) {
                                        // The k-- makes the loop's k++ land on the same index,
                                        // which now holds the next file. For example, with files
                                        // [a, b, c], deleting a at k=0 leaves [b, c], and k is 0
                                        // again for b.
                                        placesAlbums.get(dPositions.get(j)).getPlacesImages().remove(k--);
                                        // The stored path is looked up first. deleteMediaOfPath
                                        // runs only when a row exists; an empty mediaPath means no row
                                        // was found.
                                        Cursor cursor = placedbManager.getMediaInfo(dPath);
                                        String mediaPath = "";
                                        if (cursor.getCount() > 0) {
                                            cursor.moveToFirst();
                                            mediaPath = cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_PATH));
                                        }
                                        if (!mediaPath.isEmpty()) {
                                            placedbManager.deleteMediaOfPath(mediaPath);
                                        }

                                        // One ChangedDirectory is built for each deleted file, so
                                        // the same folder can appear many times in the stored
                                        // list.
                                        ChangedDirectory mChangedDirectory = new ChangedDirectory();
                                        mChangedDirectory.setFolder(folder.getName());
                                        // Any exception in the preference or dDatess steps is
                                        // logged, and the rest of the steps for that file are
                                        // skipped. The loop then continues with the next file.
                                        try {
                                            if ((dPath.endsWith(".mp4") || dPath.endsWith(".mkv") || dPath.endsWith(".wmv") || dPath.endsWith(".3gp"))) {

                                                storageUtils.deleteData("vid", dPath);
                                                // apply updates the in-memory preferences at once.
                                                // The next file's read therefore already sees this
                                                // entry, and the list grows by one for each deleted
                                                // file.
                                                directories = new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(ActivityPlace.this).getString("vcdir", null), new TypeToken<ArrayList<ChangedDirectory>>() {
                                                }.getType());
                                                if (directories == null) {
                                                    directories = new ArrayList<>();
                                                }
                                                mChangedDirectory.setFolderId(location);
                                                mChangedDirectory.setExisted(true);
                                                directories.add(mChangedDirectory);
                                                prefsEditor.putString("vcdir", new Gson().toJson(directories));
                                                prefsEditor.apply();
                                            } else {
                                                storageUtils.deleteData("img", dPath);
                                                directories = new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(ActivityPlace.this).getString("icdir", null), new TypeToken<ArrayList<ChangedDirectory>>() {
                                                }.getType());
                                                if (directories == null) {
                                                    directories = new ArrayList<>();
                                                }
                                                mChangedDirectory.setFolderId(location);
                                                mChangedDirectory.setExisted(true);
                                                directories.add(mChangedDirectory);
                                                prefsEditor.putString("icdir", new Gson().toJson(directories));
                                                prefsEditor.apply();
                                                // after a removal the same index is checked again
                                                int i = 0;
                                                // Only image deletions reach this pass; the video
                                                // branch leaves dDatess unchanged. Every ContentItem
                                                // whose path equals dPath is removed, not only the
                                                // first.
                                                while (i < PlacesPhotoandVideo.dDatess.size()) {
                                                    if (PlacesPhotoandVideo.dDatess.get(i) instanceof ContentItem
                                                            && PlacesPhotoandVideo.dDatess.get(i).getAl_imagepath().equals(dPath)) {
                                                        int previous = i - 1;

                                                        ArrayList<Object> list = new ArrayList<>();

                                                        // A matched item with a Header (or the end of the
                                                        // list) on both sides is the only item under its
                                                        // header, so the header goes too. With
                                                        // [H1, C(a), H2, C(b)], deleting a leaves
                                                        // [H2, C(b)]. removeAll compares with equals and
                                                        // removes every matching element, not just these two
                                                        // positions.
                                                        if (PlacesPhotoandVideo.dDatess.get(previous) instanceof Header
                                                                && (i + 1 == PlacesPhotoandVideo.dDatess.size() || PlacesPhotoandVideo.dDatess.get(i + 1) instanceof Header)) {
                                                            list.add(PlacesPhotoandVideo.dDatess.get(previous));
                                                            list.add(PlacesPhotoandVideo.dDatess.get(i));
                                                            PlacesPhotoandVideo.dDatess.removeAll(list);
                                                        } else {
                                                            PlacesPhotoandVideo.dDatess.remove(i);
                                                        }
                                                    } else {
                                                        i++;
                                                    }
                                                }
                                            }
                                            while (PlacesPhotoandVideo.dDatess.size() > 0) {
                                                break;
                                            }
                                        } catch (Exception e) {
                                            Log.d("delete", e.toString());
                                        }
                                    } else {
                                        Cursor cursor = placedbManager.getMediaInfo(dPath);
                                        String mediaPath = "";
                                        if (cursor.getCount() > 0) {
                                            cursor.moveToFirst();
                                            mediaPath = cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_PATH));
                                        }
                                        if (!mediaPath.isEmpty()) {
                                            placedbManager.deleteMediaOfPath(mediaPath);
                                        }
                                    }
                                }
                            }
                            // Removed after the loop, so the indices in dPositions stay valid inside
                            // it. An album keeps its tile while a file of it is left.
                            for (PlacesAlbum album : selectedAlbums) {
                                // remove(Object) compares with equals and drops the first matching
                                // album from placesAlbums.
                                if (album.getPlacesImages().size() == 0) placesAlbums.remove(album);
                            }
                            // The toast is shown whether or not every file could actually be
                            // deleted.
                            Toast.makeText(ActivityPlace.this, "Deleted successfully", Toast.LENGTH_SHORT).show();
                        } else {

                            // Taken when at most one album is selected. The album is the one at
                            // position, which tile taps and deselection keep up to date.
                            folder = new File(placesAlbums.get(position).getPlacesImages().get(0).getPath()).getParentFile();
                            dAbsolutename = folder.getName();
                            dAbsolutepath = folder.getAbsolutePath();
                            for (int k = 0; k < placesAlbums.get(position).getPlacesImages().size(); k++) {
                                dPath = placesAlbums.get(position).getPlacesImages().get(k).getPath();

                                String location;
                                if (dPath.endsWith(".mp4") || dPath.endsWith(".mkv") || dPath.endsWith(".wmv") || dPath.endsWith(".3gp")) {
                                    try {
                                        location = storageUtils.getBucketId(dAbsolutepath, dAbsolutename, "vid");
                                    } catch (Exception e) {
                                        Log.d(TAG, "onClick: " + e.getMessage());
                                        location = storageUtils.getBucketId(dAbsolutepath, dAbsolutename, "vid");
                                    }
                                } else {
                                    try {
                                        location = storageUtils.getBucketId(dAbsolutepath, dAbsolutename, "img");
                                    } catch (Exception e) {
                                        Log.d(TAG, "onClick: " + e.getMessage());
                                        location = storageUtils.getBucketId(dAbsolutepath, dAbsolutename, "img");
                                    }
                                }
                                if (new File(dPath).delete()) {
                                    placesAlbums.get(position).getPlacesImages().remove(k--);
                                    Cursor cursor = placedbManager.getMediaInfo(dPath);

                                    String mediaPath = "";
                                    if (cursor.getCount() > 0) {
                                        cursor.moveToFirst();
                                        mediaPath = cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_PATH));
                                    }
                                    if (!mediaPath.isEmpty()) {
                                        placedbManager.deleteMediaOfPath(mediaPath);
                                    }

                                    ChangedDirectory mChangedDirectory = new ChangedDirectory();
                                    mChangedDirectory.setFolder(folder.getName());
                                    try {
                                        if ((dPath.endsWith(".mp4") || dPath.endsWith(".mkv") || dPath.endsWith(".wmv") || dPath.endsWith(".3gp"))) {

                                            storageUtils.deleteData("vid", dPath);
                                            directories = new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(ActivityPlace.this).getString("vcdir", null), new TypeToken<ArrayList<ChangedDirectory>>() {
                                            }.getType());
                                            if (directories == null) {
                                                directories = new ArrayList<>();
                                            }
                                            mChangedDirectory.setFolderId(location);
                                            mChangedDirectory.setExisted(true);
                                            directories.add(mChangedDirectory);
                                            prefsEditor.putString("vcdir", new Gson().toJson(directories));
                                            prefsEditor.apply();
                                        } else {
                                            storageUtils.deleteData("img", dPath);
                                            directories = new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(ActivityPlace.this).getString("icdir", null), new TypeToken<ArrayList<ChangedDirectory>>() {
                                            }.getType());
                                            if (directories == null) {
                                                directories = new ArrayList<>();
                                            }
                                            mChangedDirectory.setFolderId(location);
                                            mChangedDirectory.setExisted(true);
                                            directories.add(mChangedDirectory);
                                            prefsEditor.putString("icdir", new Gson().toJson(directories));
                                            prefsEditor.apply();
                                            // Holds an ad that was removed together with a header
                                            // and its item, so it can be put back after the scan.
                                            AdItem adItem = null;
                                            // after a removal the same index is checked again
                                            int i = 0;
                                            while (i < PlacesPhotoandVideo.dDatess.size()) {
                                                if (PlacesPhotoandVideo.dDatess.get(i) instanceof ContentItem
                                                        && PlacesPhotoandVideo.dDatess.get(i).getAl_imagepath().equals(dPath)) {
                                                    int previous = i - 1;

                                                    ArrayList<Object> list = new ArrayList<>();
                                                    // A matched item directly after a Header and
                                                    // followed by an AdItem is removed together with
                                                    // both. With any other neighbours only the item
                                                    // itself is removed, and its header stays even if it
                                                    // is left with no items.
                                                    if (PlacesPhotoandVideo.dDatess.get(previous) instanceof Header) {
                                                        if (i + 1 < PlacesPhotoandVideo.dDatess.size() && PlacesPhotoandVideo.dDatess.get(i + 1) instanceof AdItem) {
                                                            adItem = (AdItem) PlacesPhotoandVideo.dDatess.get(i + 1);

                                                            list.add(PlacesPhotoandVideo.dDatess.get(previous));
                                                            list.add(PlacesPhotoandVideo.dDatess.get(i));
                                                            list.add(PlacesPhotoandVideo.dDatess.get(i + 1));
                                                            PlacesPhotoandVideo.dDatess.removeAll(list);
                                                            // the item is gone already; index i is checked again
                                                            continue;
                                                        }
                                                    }
                                                    PlacesPhotoandVideo.dDatess.remove(i);
                                                } else {
                                                    i++;
                                                }
                                            }
                                            // put the removed ad back just before the second header
                                            if (adItem != null) {
                                                // The ad goes in at the index just before the second
                                                // Header. For example, with [H2, C(y), H3] left, H3
                                                // is at 2, so index is 1, giving [H2, AD, C(y), H3].
                                                // With fewer than two headers, index stays 0 and the
                                                // ad goes first.
                                                int count = 0, index = 0;
                                                for (int j = 0; j < PlacesPhotoandVideo.dDatess.size(); j++) {
                                                    if (PlacesPhotoandVideo.dDatess.get(j) instanceof Header) {
                                                        count = count + 1;
                                                        if (count == 2) {
                                                            index = j - 1;
                                                            break;
                                                        }

                                                    }
                                                }
                                                PlacesPhotoandVideo.dDatess.add(index, adItem);
                                            }
                                        }
                                        while (PlacesPhotoandVideo.dDatess.size() > 0) {
                                            break;
                                        }
                                    } catch (Exception e) {
                                        Log.d("delete", e.toString());
                                    }
                                } else {
                                    Cursor cursor = placedbManager.getMediaInfo(dPath);
                                    String mediaPath = "";
                                    if (cursor.getCount() > 0) {
                                        cursor.moveToFirst();
                                        mediaPath = cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_PATH));
                                    }
                                    if (!mediaPath.isEmpty()) {
                                        placedbManager.deleteMediaOfPath(mediaPath);
                                    }

                                }
                            }
                            if (placesAlbums.get(position).getPlacesImages().size() == 0) {
                                Toast.makeText(ActivityPlace.this, "Deleted successfully", Toast.LENGTH_SHORT).show();
                                // position is an int, so this is remove(int) and drops the entry
                                // at that index. Each deleted file has left the image list above,
                                // so the album is removed, and the toast shown, only when all its
                                // files were deleted.
                                placesAlbums.remove(position);
                            }
                        }
                        // Set after either path, even when no file could be deleted. onResume
                        // reads it into isAlbumChanged.
                        prefsEditor.putBoolean("isAlbumChanged", true);
                        prefsEditor.apply();
                        // The adapter receives the shrunken list before clearSlections unchecks
                        // the remembered indices.
                        PlaceAdapter.filterNewData(placesAlbums);
                        clearSlections();
                    }
                });
                // Set the alert dialog negative button text and click listener
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // dismiss the dialog
                        dialog.cancel();
                    }
                });
                // Display the alert dialog on interface
                builder.show();
                break;
            case R.id.ivMore:
                findViewById(R.id.ivMore).startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce));

                break;
            // A tap on a selected tile's overlay deselects that album. Outside selection mode the
            // tap is ignored.
            case R.id.llSelected:
                int albumIndex = (int) view.getTag();
                if (dIsSelection) {
                    if (dPositions.contains(albumIndex)) {
                        // dPositions holds Integer values, so removal goes through indexOf and the
                        // int overload remove(index). Calling remove(albumIndex) with the int tag
                        // would drop whatever sits at position albumIndex, not the value
                        // albumIndex. The same index is removed from selectedAlbums so the two
                        // lists stay aligned.
                        int index = dPositions.indexOf(albumIndex);
                        dPositions.remove(index);
                        selectedAlbums.remove(index);
                        // position must name an album still selected, as single delete reads it.
                        if (!dPositions.isEmpty()) position = dPositions.get(dPositions.size() - 1);
                    }
                    // Deselecting the last album ends selection mode and hides the option bar. The
                    // clear calls keep both lists empty.
                    if (dPositions.size() == 0) {
                        llOptions.setVisibility(View.GONE);
                        dPositions.clear();
                        selectedAlbums.clear();
                        dIsSelection = false;
                    }
                    ((PlacesAlbum) placesAlbums.get(albumIndex)).setChecked(false);
                    PlaceAdapter.notifyDataSetChanged();
                    tvCount.setText(selectedAlbums.size() + "/" + placesAlbums.size());
                }
                break;
        }
    }

    /**
     * Only binds views and listeners. The album list, layout manager, database and adapter are all
     * set up in onResume, which runs after this. FLAG_KEEP_SCREEN_ON keeps the display on while
     * this window is visible.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.placefragment_place);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        bindToolbar();

        pbLoading = findViewById(R.id.pbLoading);
        pbLoading.setVisibility(View.VISIBLE);

        tvEmpty = findViewById(R.id.tvEmpty);
        tvEmpty.setVisibility(View.GONE);
        sixt = MainActivity.getPix(16, this);
        sixtsix = MainActivity.getPix(66, this);


        superrvImages = findViewById(R.id.rvImages);

        llOptions = findViewById(R.id.llOptions);
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        ivShare = findViewById(R.id.ivShare);
        ivShare.setOnClickListener(this);
        ivDelete = findViewById(R.id.ivDelete);
        ivDelete.setMaxWidth(llOptions.getHeight());
        ivDelete.setOnClickListener(this);
        ivMore = findViewById(R.id.ivMore);
        ivMore.setOnClickListener(this);
        tvCount = findViewById(R.id.tvCount);
        // One editor is kept for the activity's lifetime and reused for every preference write.
        prefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        storageUtils = new StorageUtils(this);

        // Registers for connectivity callbacks; the matching removal is in onDestroy.
        mDroidNet = DroidNet.getInstance();
        mDroidNet.addInternetConnectivityListener(this);
        llAdview = findViewById(R.id.llAdview);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mDroidNet.removeInternetConnectivityChangeListener(this);
    }

    /**
     * Rebuilds the grid when connectivity changes. When offline, it reloads the cities from a
     * newly opened database. When online and the system reports a network, it clears the list,
     * runs a new LoadLocation and shows an adapter built on whatever placesAlbums holds right
     * after execute returns.
     */
    @Override
    public void onInternetConnectivityChanged(boolean isConnected) {
        if (!isConnected) {
            placedbManager = new PlaceDbManager(this);
            placedbManager.open();
            ArrayList<PlacesAlbum> cities = placedbManager.getAllCities();
            try {
                if (placesAlbums != null) {
                    placesAlbums.clear();
                }
                // If placesAlbums is still null here, addAll throws, and the catch below shows the
                // empty view instead of a grid.
                placesAlbums.addAll(cities);
                if (placesAlbums != null && placesAlbums.size() != 0) {

                    // The adapter receives its own copy of the list, so later changes to
                    // placesAlbums reach it only through filterNewData or a new adapter.
                    PlaceAdapter paginationAdapter = new PlaceAdapter(new ArrayList<PlacesAlbums>(placesAlbums), this, this);
                    PlaceAdapter = paginationAdapter;
                    superrvImages.setAdapter(paginationAdapter);
                    superrvImages.setVisibility(View.VISIBLE);
                    pbLoading.setVisibility(View.GONE);
                } else {
                    pbLoading.setVisibility(View.GONE);
                    tvEmpty.setVisibility(View.VISIBLE);
                }
            } catch (NullPointerException e) {
                pbLoading.setVisibility(View.GONE);
                tvEmpty.setVisibility(View.VISIBLE);
            }
        } else {
            tvEmpty.setVisibility(View.GONE);
            // isConnected only selects this branch. isInternetAvailable must also report a network
            // before the list is reloaded.
            if (isInternetAvailable()) {
                if (placesAlbums != null) {
                    placesAlbums.clear();
                }
                pbLoading.setVisibility(View.VISIBLE);
                LoadLocation = new LoadLocation(this);
                LoadLocation.execute();
                try {
                    if (placesAlbums!=null) {

                        PlaceAdapter paginationAdapter = new PlaceAdapter(new ArrayList<PlacesAlbums>(placesAlbums), this, this);
                        PlaceAdapter = paginationAdapter;
                        superrvImages.setAdapter(paginationAdapter);
                        pbLoading.setVisibility(View.GONE);
                        superrvImages.setVisibility(View.VISIBLE);
                        tvEmpty.setVisibility(View.GONE);
                    }
                } catch (Exception e) {

                }

            } else {
                // With no list yet, an empty adapter is shown. Otherwise the current grid stays
                // and a toast reports the missing connection.
                if (placesAlbums == null) {
                    superrvImages.setAdapter(new EmptyAdapter());
                } else
                    Toast.makeText(this, "No playit " +
                            "connection available", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * android.R.id.home is the Up button enabled in bindToolbar, and it runs the back action.
     * There is no break, so super is still called and its result returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds everything on each resume: a fresh placesAlbums from getAllCities, a two-column
     * layout manager and the refresh listener, then one of three display cases. First time and
     * offline, or just offline: show the stored cities, or the empty view when there are none.
     * Online: start LoadLocation unless dIsTaskRunning, and show the stored cities at once.
     * super.onResume is called last.
     */
    @Override
    public void onResume() {

        isAlbumChanged = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("isAlbumChanged", false);
        gridCount = 2;
        superrvImages.setLayoutManager(new CustomGridlayManager(this, 2));
        superrvImages.setHasFixedSize(true);

        placedbManager = new PlaceDbManager(this);
        placedbManager.open();
        placesAlbums = new ArrayList<>();

        srlPlace = findViewById(R.id.srlPlace);
        srlPlace.setRefreshing(false);
        // When online, pull-to-refresh clears the list, runs a new LoadLocation and shows a new
        // adapter on a copy of the cleared list. When offline and placesAlbums is set, as onResume
        // leaves it, only a toast is shown. The spinner is stopped at once in every case.
        srlPlace.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (isInternetAvailable()) {
                    placesAlbums.clear();
                    LoadLocation = new LoadLocation(ActivityPlace.this);
                    LoadLocation.execute();
                    PlaceAdapter paginationAdapter = new PlaceAdapter(new ArrayList<PlacesAlbums>(placesAlbums), ActivityPlace.this, ActivityPlace.this);
                    PlaceAdapter = paginationAdapter;
                    superrvImages.setAdapter(paginationAdapter);
                    superrvImages.setVisibility(View.VISIBLE);
                    tvEmpty.setVisibility(View.GONE);
                } else {
                    if (placesAlbums == null) {
                        superrvImages.setAdapter(new EmptyAdapter());
                        tvEmpty.setVisibility(View.VISIBLE);
                    } else
                        Toast.makeText(ActivityPlace.this, "No playit connection available",
                                Toast.LENGTH_SHORT).show();
                }
                srlPlace.setRefreshing(false);
            }
        });
        // Cities stored in the database are loaded first, so every branch below starts from them.
        placesAlbums.addAll(placedbManager.getAllCities());
        // MainActivity.isFirstTime matters only together with being offline. When online, the else
        // branch runs whatever its value, and when offline both branches show the same result.
        if (MainActivity.isFirstTime && !isInternetAvailable()) {
            if (placesAlbums != null && placesAlbums.size() != 0) {
                PlaceAdapter paginationAdapter = new PlaceAdapter(new ArrayList<PlacesAlbums>(placesAlbums), this, this);
                PlaceAdapter = paginationAdapter;
                superrvImages.setAdapter(paginationAdapter);
                superrvImages.setVisibility(View.VISIBLE);
                tvEmpty.setVisibility(View.GONE);
                pbLoading.setVisibility(View.GONE);
            } else {
                pbLoading.setVisibility(View.GONE);
                superrvImages.setAdapter(new EmptyAdapter());
                tvEmpty.setVisibility(View.VISIBLE);
            }
        } else {
            if (isInternetAvailable()) {
                // A second LoadLocation is never started while dIsTaskRunning is true; the cities
                // stored in the database, added above, are shown then.
                if (!dIsTaskRunning) {
                    pbLoading.setVisibility(View.VISIBLE);
                    LoadLocation = new LoadLocation(this);
                    LoadLocation.execute();
                }

                // The adapter is built from a copy of the stored cities right after LoadLocation
                // starts, or without starting it when dIsTaskRunning.
                PlaceAdapter paginationAdapter = new PlaceAdapter(new ArrayList<PlacesAlbums>(placesAlbums), this, this);
                PlaceAdapter = paginationAdapter;
                superrvImages.setAdapter(paginationAdapter);
                superrvImages.setVisibility(View.VISIBLE);
                tvEmpty.setVisibility(View.GONE);
                pbLoading.setVisibility(View.GONE);
            } else {
                if (placesAlbums != null && placesAlbums.size() != 0) {
                    PlaceAdapter paginationAdapter = new PlaceAdapter(new ArrayList<>(placesAlbums), this, this);
                    PlaceAdapter = paginationAdapter;
                    superrvImages.setAdapter(paginationAdapter);
                    superrvImages.setVisibility(View.VISIBLE);
                    tvEmpty.setVisibility(View.GONE);
                    pbLoading.setVisibility(View.GONE);
                } else {
                    // No stored cities and no network: an empty adapter and the empty view are
                    // shown.
                    superrvImages.setAdapter(new EmptyAdapter());
                    tvEmpty.setVisibility(View.VISIBLE);
                    pbLoading.setVisibility(View.GONE);
                }
            }
        }
        super.onResume();
    }
}
