/*
 * Shows the device's photos and videos grouped into place albums, one grid tile per city plus
 * store-link tiles (AdLocation), and runs delete, copy, move, hide-to-vault, share and info
 * actions on a selection of albums. Loading is started by DroidNet connectivity callbacks:
 * changeTextStatus either starts a LoadLocation task or, while one is running (isTaskRunning),
 * reads the cities from PlaceDbManager, then gives a PlaceAdapter a copy of the static albums
 * list. The selection is held in two parallel lists, positions (indices into albums) and
 * selectedAlbums, filled by onClick and selectAll and emptied by clearSlections. Each file
 * operation updates the SQLite rows, StorageUtils, the changed-folder lists stored as JSON under
 * "icdir" and "vcdir", the isAlbumChanged flag and the shared date-grouped list
 * PlacesPhotoandVideo.dDatess. Copying runs on a MoveTask with a progress dialog and notification;
 * the other operations run on the UI thread inside click handlers.
 */
package com.calredex.playit.videoplayer.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.droidnet.DroidListener;
import com.droidnet.DroidNet;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calredex.playit.videoplayer.DbHelper.PlaceDbHelper;
import com.calredex.playit.videoplayer.DbHelper.PlaceDbManager;
import com.calredex.playit.videoplayer.R;
import com.calredex.playit.videoplayer.activities.ActivityPlaceItem;
import com.calredex.playit.videoplayer.activities.MainActivity;
import com.calredex.playit.videoplayer.adapters.EmptyAdapter;
import com.calredex.playit.videoplayer.adapters.PlaceAdapter;
import com.calredex.playit.videoplayer.models.AdLocation;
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

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import yogesh.firzen.filelister.FileListerDialog;
import yogesh.firzen.filelister.OnFileSelectedListener;

public class PlaceFragment extends Fragment implements View.OnClickListener, DroidListener {
    /**
     * Static String of Gson JSON for one city's PlacesImages list; being static, it keeps its
     * value after the fragment goes away, until the next such tap overwrites it.
     */
    public static String cityMediaJson;
    /**
     * Static tile list that other classes can reach; onCreateView replaces it with an empty list.
     * Its entries are PlacesAlbum or AdLocation objects, told apart with instanceof. The indices
     * stored in positions point into this list, so any removal or insertion before a selected tile
     * shifts what they refer to.
     */
    public static ArrayList<PlacesAlbums> albums;
    /**
     * Static adapter, replaced whenever changeTextStatus or a refresh rebuilds the list. It is
     * built over a shallow copy of albums: checked flags set on the shared album objects show
     * after notifyDataSetChanged, while removals from albums reach it only through filterNewData.
     */
    public static PlaceAdapter adapter;
    /**
     * Static pull-to-refresh layout; changeTextStatus enables it and sets its listener only when
     * the device is online, and disables it when offline.
     */
    public static SwipeRefreshLayout srlPlace;
    public static ArrayList<String> selectedCImages = new ArrayList();
    public static boolean placeCollages;
    /**
     * Only read in this class. When true, changeTextStatus fills albums from the database instead
     * of starting LoadLocation, and a tile tap serializes the city's media into cityMediaJson
     * before opening the city.
     */
    public static boolean isTaskRunning;
    /**
     * Static handle on the latest loading task. In new LoadLocation(...) the identifier names the
     * class, elsewhere this field. An AsyncTask instance can run only once, so each load creates a
     * new one.
     */
    public static LoadLocation LoadLocation;
    /**
     * Registered as a listener in onCreateView and removed in onDestroy, so connectivity callbacks
     * stop reaching this fragment once it is destroyed.
     */
    public DroidNet mDroidNet;

    public ImageView ivBack,
    ivShare,
    ivDelete,
    ivMore,
    tvEmpty;
    public RecyclerView rvImages;
    public CustomGridlayManager manager;
    public PopupWindow popupWindow;
    /**
     * Pixel values that MainActivity.getPix returns for 16 and 66, computed once in onCreateView.
     */
    public int sixt,
    sixtsix;
    public TextView tvCount;
    /**
     * Scratch list reused by each operation: loaded from the "icdir" or "vcdir" JSON preference,
     * appended to, and written back. A missing preference parses to null and is replaced by an
     * empty list, so the first change starts a new list.
     */
    public ArrayList<ChangedDirectory> directories;
    /**
     * One editor shared by every preference write in this class, MoveTask included; each apply
     * commits the pending edits in memory at once and writes them to disk asynchronously.
     */
    public SharedPreferences.Editor prefsEditor;
    /**
     * Read once when the view is created; the operations below only write this preference, setting
     * it to true after albums change.
     */
    public boolean isAlbumChanged;
    /**
     * Created only in the online branch of changeTextStatus. Delete, move, vault and copy
     * dereference it, so they need the fragment to have been online at least once.
     */
    public StorageUtils storageUtils;
    public String pass;
    /**
     * Taps on a tile's frame add it to the selection only while this is true; clearSlections and
     * deselecting the last album set it back to false.
     */
    public boolean isSelection = false;
    /**
     * Indices into albums of the selected tiles, kept parallel with selectedAlbums: slot i of each
     * names the same album, so both lists are always removed from at the same slot.
     */
    public ArrayList<Integer> positions = new ArrayList<>();
    public ArrayList<PlacesAlbum> selectedAlbums = new ArrayList<>();
    /**
     * Index of the album selected last; the single-album delete reads it.
     */
    public int position;
    /**
     * Selection action bar holding the delete, share and more buttons' context; hidden whenever
     * the selection empties.
     */
    public LinearLayout llOptions;
    //SQLite database handler
    public PlaceDbManager dbManager;

    public ProgressBar pbLoading;
    public Dialog infod;
    /**
     * Column count parsed from the "grid" preference.
     */
    public int gridCount;

    /**
     * Inflates the layout, binds the views, opens the database and reads preferences. It loads no
     * albums itself: loading starts from the connectivity callback registered at the end, through
     * changeTextStatus.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.placefragment_place, container, false);

        // A fresh static list on each view creation, so tiles and indices from an earlier instance
        // do not carry over into this one.
        albums = new ArrayList<>();

        dbManager = new PlaceDbManager(getContext());
        // Opened before any query; tile taps, deletes, moves and copies all read and write through
        // this manager.
        dbManager.open();

        tvEmpty = view.findViewById(R.id.tvEmpty);
        pbLoading = view.findViewById(R.id.pbLoading);
        pbLoading.setVisibility(View.GONE);
        rvImages = view.findViewById(R.id.rvImages);
        rvImages.setLayoutManager(new CustomGridlayManager(getContext(), 2));
        sixt = MainActivity.getPix(16, getContext());
        sixtsix = MainActivity.getPix(66, getContext());
        // The preference holds text; Integer.parseInt throws NumberFormatException if the stored
        // value is not an integer.
        gridCount = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getContext()).getString("grid", "2"));
        rvImages.setHasFixedSize(true);
        srlPlace = view.findViewById(R.id.srlPlace);
        llOptions = view.findViewById(R.id.llOptions);
        ivBack = view.findViewById(R.id.ivBack);
        ivShare = view.findViewById(R.id.ivShare);
        ivShare.setOnClickListener(this);
        ivDelete = view.findViewById(R.id.ivDelete);
        // llOptions has not been laid out yet while the view is being created, so getHeight
        // returns 0 at this point.
        ivDelete.setMaxWidth(llOptions.getHeight());
        ivDelete.setOnClickListener(this);
        ivMore = view.findViewById(R.id.ivMore);
        ivMore.setOnClickListener(this);
        tvCount = view.findViewById(R.id.tvCount);

        prefsEditor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
        isAlbumChanged = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("isAlbumChanged", false);

        mDroidNet = DroidNet.getInstance();
        // Connectivity changes arrive in onInternetConnectivityChanged, which calls
        // changeTextStatus; that is where albums are loaded and the adapter is set.
        mDroidNet.addInternetConnectivityListener(this);

        return view;
    }

    /**
     * Returns false when nothing is selected; otherwise it returns the result of
     * handleMenuAction.
     */
    public boolean onClicking(View view) {
        return handleMenuAction(view);
    }

    public boolean handleMenuAction(View view) {
        if (selectedAlbums.isEmpty()) {
            return false;
        }
        return handleMenuAction(view, selectedAlbums);
    }

    public boolean handleMenuAction(View view, ArrayList<PlacesAlbum> arrayList) {
        view.getId();
        return false;
    }


    /**
     * Dispatches on the clicked view's id. Tile views carry their index into albums as an Integer
     * tag, which the frmAlbum and llSelected branches cast and use for both albums and positions.
     * Delete and most menu items act on the current selection and end by clearing it; share and
     * info leave it in place.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.frmAlbum:
                // The tag must be an Integer; any other type makes this cast throw
                // ClassCastException.
                int albumIndex = (int) view.getTag();
                if (albums != null && albums.size() > 0) {
                    if (albums.get(albumIndex) instanceof PlacesAlbum) {
                        if (isSelection) {
                            // A repeated tap on an already selected tile adds no duplicate, so
                            // positions and selectedAlbums stay the same length.
                            if (!positions.contains(albumIndex)) {
                                positions.add(albumIndex);
                                position = albumIndex;
                                selectedAlbums.add((PlacesAlbum) albums.get(albumIndex));
                            }

                            ((PlacesAlbum) albums.get(albumIndex)).setChecked(true);
                            adapter.notifyDataSetChanged();
                            // The denominator counts every tile, store-link tiles included: 2
                            // selected out of 5 albums plus 1 AdLocation reads "2/6".
                            tvCount.setText(selectedAlbums.size() + "/" + albums.size());
                        } else {
                            Log.d("dIsTaskRunning", "onclick: " + isTaskRunning);
                            // While the loading task runs, the city's media is read from the
                            // database and handed over through the static cityMediaJson. Otherwise only
                            // the city name goes in the intent.
                            if (!isTaskRunning) {
                                Intent in = new Intent(getActivity(), ActivityPlaceItem.class);
                                in.putExtra("dCity", albums.get(albumIndex).getdCity());
                                startActivity(in);
                            } else {
                                cityMediaJson = new Gson().toJson(dbManager.getMediaOfCity(albums.get(albumIndex).getdCity()));
                                Log.d("dJson1", "onclick: " + cityMediaJson);
                                Intent in = new Intent(getActivity(), ActivityPlaceItem.class);
                                in.putExtra("dCity", albums.get(albumIndex).getdCity());
                                startActivity(in);
                            }
                        }
                        break;
                    } else if (albums.get(albumIndex) instanceof AdLocation) {
                        Log.d("package", "onClick: " + albums.get(albumIndex).getPackageName());
                        try {
                            // Opens the package's store listing through the market: scheme; when
                            // no installed app handles that scheme, ActivityNotFoundException
                            // sends the same package id to the web listing instead.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + albums.get(albumIndex).getPackageName())));
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + albums.get(albumIndex).getPackageName())));
                        }
                        break;
                    }
                }
                // Reached only when neither branch above broke out: albums null or empty, or a
                // tile of another PlacesAlbums subtype. It reopens the database and starts
                // ActivityPlaceItem the same way as a normal tap.
                dbManager.open();
                ArrayList<PlacesImages> cityMedia = dbManager.getMediaOfCity(albums.get(albumIndex).getdCity());
                Gson gson = new Gson();
                Log.d("dIsTaskRunning", "onclick: " + isTaskRunning);
                if (!isTaskRunning) {
                    Intent in = new Intent(getActivity(), ActivityPlaceItem.class);
                    in.putExtra("dCity", albums.get(albumIndex).getdCity());
                    startActivity(in);
                } else {
                    cityMediaJson = gson.toJson(cityMedia);
                    Intent in = new Intent(getActivity(), ActivityPlaceItem.class);
                    Log.d("dJson1", "onclick: " + cityMediaJson);
                    in.putExtra("dCity", albums.get(albumIndex).getdCity());
                    startActivity(in);
                }
                break;
            // Tapping a tile's check area deselects it; outside selection mode the tap does
            // nothing.
            case R.id.llSelected:

                int checkedIndex = (int) view.getTag();

                if (isSelection) {
                    if (positions.contains(checkedIndex)) {
                        // positions holds Integer objects, so indexOf finds the slot by value, and
                        // remove(int) then removes by slot, not by value; the same slot is removed
                        // from selectedAlbums to keep the lists parallel.
                        int selectionIndex = positions.indexOf(checkedIndex);
                        positions.remove(selectionIndex);
                        selectedAlbums.remove(selectionIndex);
                        // position must name an album still selected, as single delete reads it.
                        if (!positions.isEmpty()) position = positions.get(positions.size() - 1);
                    }

                    // Deselecting the last album leaves selection mode and hides the action bar.
                    if (positions.size() == 0) {
                        llOptions.setVisibility(View.GONE);
                        positions.clear();
                        selectedAlbums.clear();
                        isSelection = false;
                    }

                    ((PlacesAlbum) albums.get(checkedIndex)).setChecked(false);
                    // The tile is unchecked and redrawn even when its index was not in positions;
                    // the count reflects the new selection size.
                    adapter.notifyDataSetChanged();
                    tvCount.setText(selectedAlbums.size() + "/" + albums.size());
                }
                break;
            case R.id.ivBack:
                // Back acts only while something is selected; otherwise the tap is ignored.
                if (selectedAlbums.size() > 0) {
                    clearSlections();
                }
                break;
            case R.id.ivDelete:
                // Asks for confirmation. YES deletes each file of the selected albums from disk,
                // then updates the database, storage records, preferences and lists; NO only
                // closes the dialog.
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                alert.setTitle("Delete");
                alert.setMessage("Are you sure you want to delete?");
                alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Several albums are reached through positions. A single one uses
                        // position, the index of the album selected last and still selected.
                        if (selectedAlbums.size() > 1) {
                            for (int i = 0; i < positions.size(); i++) {

                                // The album's folder comes from its first file, so the album must
                                // hold at least one entry, and each file in it gets the bucket id
                                // of that one folder.
                                File file = new File(albums.get(positions.get(i)).getPlacesImages().get(0).getPath());
                                File imagesFolder = file.getParentFile();

                                for (int j = 0; j < albums.get(positions.get(i)).getPlacesImages().size(); j++) {

                                    String o = albums.get(positions.get(i)).getPlacesImages().get(j).getPath();

                                    String folderId = null;
                                    // Video or image is decided by these four extensions; endsWith
                                    // is case-sensitive, so a name such as "CLIP.MP4" takes the
                                    // image path.
                                    if (o.endsWith(".mp4") || o.endsWith(".mkv") || o.endsWith(".wmv") || o.endsWith(".3gp")) {
                                        // A failure of getBucketId is logged and the same call
                                        // made once more; a second failure propagates out of the
                                        // dialog handler.
                                        try {
                                            folderId = storageUtils.getBucketId(imagesFolder.getAbsolutePath(), imagesFolder.getName(), "vid");
                                        } catch (Exception e) {
                                            Log.d("Constraints", "onClick: " + e.getMessage());
                                            folderId = storageUtils.getBucketId(imagesFolder.getAbsolutePath(), imagesFolder.getName(), "vid");
                                        }
                                    } else {
                                        try {
                                            folderId = storageUtils.getBucketId(imagesFolder.getAbsolutePath(), imagesFolder.getName(), "img");
                                        } catch (Exception e) {
                                            Log.d("Constraints", "onClick: " + e.getMessage());
                                            folderId = storageUtils.getBucketId(imagesFolder.getAbsolutePath(), imagesFolder.getName(), "img");
                                        }
                                    }

                                    // The database row, change lists and date-grouped list are
                                    // updated here only when the file delete succeeds. A deleted
                                    // file leaves the album's list.
                                    if (new File(o).delete()) {
                                        // j-- makes the loop revisit slot j, where the next file
                                        // has shifted: deleting slot 0 of [a, b] leaves [b], and j
                                        // returns to 0 to reach b.
                                        albums.get(positions.get(i)).getPlacesImages().remove(j--);
                                        // The stored path is read back from the row found for o;
                                        // with no row, path stays empty and nothing is deleted
                                        // from the table.
                                        Cursor cursor = dbManager.getMediaInfo(o);
                                        String path = "";
                                        if (cursor.getCount() > 0) {
                                            cursor.moveToFirst();
                                            path = cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_PATH));
                                        }
                                        if (!path.isEmpty()) {
                                            dbManager.deleteMediaOfPath(path);
                                        }

                                        // Records the folder by name and, below, its bucket id,
                                        // marked as existing, in the changed-folder list for its
                                        // media type.
                                        ChangedDirectory changedDirectory = new ChangedDirectory();
                                        changedDirectory.setFolder(imagesFolder.getName());
                                        try {

                                            if (!o.endsWith(".mp4") && !o.endsWith(".mkv") && !o.endsWith(".wmv") && !o.endsWith(".3gp")) {
                                                // Passes the path to storageUtils.deleteData with
                                                // the "img" type, then appends the folder to the
                                                // "icdir" list.
                                                storageUtils.deleteData("img", o);
                                                directories = new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(getContext()).getString("icdir", null), new TypeToken<ArrayList<ChangedDirectory>>() {
                                                }.getType());
                                                if (directories == null) {
                                                    directories = new ArrayList<>();
                                                }
                                                changedDirectory.setFolderId(folderId);
                                                changedDirectory.setExisted(true);
                                                directories.add(changedDirectory);
                                                // The whole list is serialized again, so earlier
                                                // entries are kept and the new one is appended at
                                                // the end.
                                                prefsEditor.putString("icdir", new Gson().toJson(directories));
                                                prefsEditor.apply();

                                                int index = 0;
                                                // Removes every ContentItem with the deleted path.
                                                // The index does not advance after a removal,
                                                // because the next element shifts into it. When the
                                                // item was the only one between two Headers (or a
                                                // Header and the end of the list), the Header before
                                                // it goes too.
                                                while (index < PlacesPhotoandVideo.dDatess.size()) {
                                                    if (PlacesPhotoandVideo.dDatess.get(index) instanceof ContentItem
                                                            && PlacesPhotoandVideo.dDatess.get(index).getAl_imagepath().equals(o)) {
                                                        if (PlacesPhotoandVideo.dDatess.get(index - 1) instanceof Header && (index + 1 == PlacesPhotoandVideo.dDatess.size() || PlacesPhotoandVideo.dDatess.get(index + 1) instanceof Header)) {
                                                            ArrayList<Object> headerImages = new ArrayList<>();
                                                            headerImages.add(PlacesPhotoandVideo.dDatess.get(index - 1));
                                                            headerImages.add(PlacesPhotoandVideo.dDatess.get(index));
                                                            // removeAll drops every element equal to the Header
                                                            // or to the item, not only these two slots.
                                                            PlacesPhotoandVideo.dDatess.removeAll(headerImages);
                                                        } else {
                                                            PlacesPhotoandVideo.dDatess.remove(index);
                                                        }
                                                    } else {
                                                        index++;
                                                    }
                                                }
                                            }
                                            storageUtils.deleteData("vid", o);
                                            directories = new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(getContext()).getString("vcdir", null), new TypeToken<ArrayList<ChangedDirectory>>() {
                                            }.getType());
                                            if (directories == null) {
                                                directories = new ArrayList<>();
                                            }
                                            changedDirectory.setFolderId(folderId);
                                            changedDirectory.setExisted(true);
                                            directories.add(changedDirectory);
                                            prefsEditor.putString("vcdir", new Gson().toJson(directories));
                                            prefsEditor.apply();

                                        } catch (Exception e) {
                                            // A failure in these steps is only logged; the file is
                                            // already gone from disk and from the album's list,
                                            // and the loop goes on with the next file.
                                            Log.d("delete", e.toString());
                                        }
                                    }


                                    Cursor cursor = dbManager.getMediaInfo(o);
                                    String path = "";
                                    if (cursor.getCount() > 0) {
                                        cursor.moveToFirst();
                                        path = cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_PATH));
                                    }
                                    if (!path.isEmpty()) {
                                        dbManager.deleteMediaOfPath(path);
                                    }
                                }
                            }
                            // Removed after the loop, so the indices in positions stay valid
                            // inside it. An album keeps its tile while a file of it is left.
                            for (PlacesAlbum album : selectedAlbums) {
                                // remove(Object) finds the tile wherever it now sits in albums, so
                                // earlier removals in this loop do not matter.
                                if (album.getPlacesImages().size() == 0) albums.remove(album);
                            }
                            Toast.makeText(getContext(), "Deleted successfully", Toast.LENGTH_SHORT).show();
                        } else {
                            // Single-album case: the folder comes from the first file of the album
                            // at position, as in the several-albums loop above.
                            File file = new File(albums.get(position).getPlacesImages().get(0).getPath());
                            File imagesFolder = file.getParentFile();
                            for (int j = 0; j < albums.get(position).getPlacesImages().size(); j++) {
                                String o = albums.get(position).getPlacesImages().get(j).getPath();
                                String folderId = null;

                                if (o.endsWith(".mp4") || o.endsWith(".mkv") || o.endsWith(".wmv") || o.endsWith(".3gp")) {
                                    try {
                                        folderId = storageUtils.getBucketId(imagesFolder.getAbsolutePath(), imagesFolder.getName(), "vid");
                                    } catch (Exception e) {
                                        Log.d("Constraints", "onClick: " + e.getMessage());
                                        folderId = storageUtils.getBucketId(imagesFolder.getAbsolutePath(), imagesFolder.getName(), "vid");
                                    }
                                } else {
                                    try {
                                        folderId = storageUtils.getBucketId(imagesFolder.getAbsolutePath(), imagesFolder.getName(), "img");
                                    } catch (Exception e) {
                                        Log.d("Constraints", "onClick: " + e.getMessage());
                                        folderId = storageUtils.getBucketId(imagesFolder.getAbsolutePath(), imagesFolder.getName(), "img");
                                    }
                                }

                                // Same per-file steps as the several-albums branch: list entry,
                                // database row, change lists and dDatess are updated only after
                                // the file is gone from disk.
                                if (new File(o).delete()) {
                                    albums.get(position).getPlacesImages().remove(j--);
                                    Cursor cursor = dbManager.getMediaInfo(o);
                                    String path = "";
                                    if (cursor.getCount() > 0) {
                                        cursor.moveToFirst();
                                        path = cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_PATH));
                                    }
                                    if (!path.isEmpty()) {
                                        dbManager.deleteMediaOfPath(path);
                                    }

                                    ChangedDirectory changedDirectory = new ChangedDirectory();
                                    changedDirectory.setFolder(imagesFolder.getName());
                                    try {
                                        if (!o.endsWith(".mp4") && !o.endsWith(".mkv") && !o.endsWith(".wmv") && !o.endsWith(".3gp")) {
                                            storageUtils.deleteData("img", o);
                                            directories = new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(getContext()).getString("icdir", null), new TypeToken<ArrayList<ChangedDirectory>>() {
                                            }.getType());
                                            if (directories == null) {
                                                directories = new ArrayList<>();
                                            }
                                            changedDirectory.setFolderId(folderId);
                                            changedDirectory.setExisted(true);
                                            directories.add(changedDirectory);
                                            prefsEditor.putString("icdir", new Gson().toJson(directories));
                                            prefsEditor.apply();

                                            int index = 0;
                                            while (index < PlacesPhotoandVideo.dDatess.size()) {
                                                if (PlacesPhotoandVideo.dDatess.get(index) instanceof ContentItem
                                                        && PlacesPhotoandVideo.dDatess.get(index).getAl_imagepath().equals(o)) {
                                                    if (PlacesPhotoandVideo.dDatess.get(index - 1) instanceof Header && (index + 1 == PlacesPhotoandVideo.dDatess.size() || PlacesPhotoandVideo.dDatess.get(index + 1) instanceof Header)) {
                                                        ArrayList<Object> headerImages = new ArrayList<>();
                                                        headerImages.add(PlacesPhotoandVideo.dDatess.get(index - 1));
                                                        headerImages.add(PlacesPhotoandVideo.dDatess.get(index));
                                                        PlacesPhotoandVideo.dDatess.removeAll(headerImages);
                                                    } else {
                                                        PlacesPhotoandVideo.dDatess.remove(index);
                                                    }
                                                } else {
                                                    index++;
                                                }
                                            }
                                        }
                                        storageUtils.deleteData("vid", o);
                                        directories = new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(getContext()).getString("vcdir", null), new TypeToken<ArrayList<ChangedDirectory>>() {
                                        }.getType());
                                        if (directories == null) {
                                            directories = new ArrayList<>();
                                        }
                                        changedDirectory.setFolderId(folderId);
                                        changedDirectory.setExisted(true);
                                        directories.add(changedDirectory);
                                        prefsEditor.putString("vcdir", new Gson().toJson(directories));
                                        prefsEditor.apply();
                                    } catch (Exception e) {
                                        Log.d("delete", e.toString());
                                    }
                                }


                                Cursor cursor = dbManager.getMediaInfo(o);
                                String path = "";
                                if (cursor.getCount() > 0) {
                                    cursor.moveToFirst();
                                    path = cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_PATH));
                                }
                                if (!path.isEmpty()) {
                                    dbManager.deleteMediaOfPath(path);
                                }
                            }
                            // Each deleted file has left the image list above, so the album is
                            // dropped and the toast shown only when all its files were deleted.
                            if (albums.get(position).getPlacesImages().size() == 0) {
                                Toast.makeText(getContext(), "Deleted successfully", Toast.LENGTH_SHORT).show();
                                // position is an int, so this removes by index, not by object.
                                albums.remove(position);
                            }

                        }
                        // Runs after either branch: flags the change, hands the current albums to
                        // the adapter and clears the selection; clearSlections tolerates indices
                        // that no longer exist in albums.
                        prefsEditor.putBoolean("isAlbumChanged", true);
                        prefsEditor.apply();
                        adapter.filterNewData(albums);
                        clearSlections();
                    }
                });

                alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Canceled.
                        dialog.cancel();
                    }
                });

                alert.show();

                break;
            case R.id.ivMore:
                // A second tap on More closes an open popup instead of opening another one.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    break;
                }

                // actionBarSize is resolved to a dimension resource and then to pixels; the popup
                // sits at the bottom-right, raised by the action bar height plus the options bar
                // height plus 10 pixels.
                TypedValue typedValue = new TypedValue();
                getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true);
                int actionBarHeight = getResources().getDimensionPixelSize(typedValue.resourceId);

                LayoutInflater layoutInflater = LayoutInflater.from(getContext());
                final View popupView = layoutInflater.inflate(R.layout.placemore_option, null);

                popupWindow = new PopupWindow(getContext());
                popupWindow.setBackgroundDrawable(new ColorDrawable(getActivity().getResources().getColor(android.R.color.transparent)));
                popupWindow.setOutsideTouchable(true);
                popupWindow.setContentView(popupView);
                popupWindow.showAtLocation(popupView, Gravity.BOTTOM | Gravity.RIGHT, 0, actionBarHeight + llOptions.getHeight() + 10);

                ((TextView) popupView.findViewById(R.id.open)).setVisibility(View.GONE);

                ((TextView) popupView.findViewById(R.id.copyTo)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Copy: picks a destination folder, then copies each selected album into
                        // its own subfolder there on a MoveTask, keeping the originals in place.
                        final FileListerDialog dDialog = FileListerDialog.createFileListerDialog(getContext());
                        dDialog.setTitle("Copy to");
                        dDialog.setFileFilter(FileListerDialog.FILE_FILTER.DIRECTORY_ONLY);
                        dDialog.setDefaultDir(Environment.getExternalStorageDirectory());
                        // The picker opens at the external storage root and, with DIRECTORY_ONLY,
                        // lets the user choose only folders.
                        dDialog.show();
                        dDialog.setOnFileSelectedListener(new OnFileSelectedListener() {
                            @Override
                            public void onFileSelected(File file, String s) {

                                for (int i = 0; i < selectedAlbums.size(); i++) {
                                    PlacesAlbum album = selectedAlbums.get(i);
                                    // Reloads each album's file list from the database, so
                                    // MoveTask copies the city's stored media and not only what
                                    // the tile held.
                                    album.setPlacesImages(dbManager.getMediaOfCity(selectedAlbums.get(i).getdCity()));
                                }
                                // The task receives selectedAlbums itself, not a copy, together
                                // with the path string s of the chosen folder; false selects
                                // copying.
                                new MoveTask(selectedAlbums, s, false).execute();
                                popupWindow.dismiss();
                            }
                        });
                    }
                });

                ((TextView) popupView.findViewById(R.id.moveTO)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Move: renames each file of each selected album into a new folder named
                        // after the album under the chosen directory, on the UI thread. The file
                        // lists are reloaded from the database first, as copy does, so the whole
                        // stored city is moved.
                        for (int i = 0; i < positions.size(); i++) {
                            if (albums.get(positions.get(i)) instanceof PlacesAlbum) {
                                PlacesAlbum album = (PlacesAlbum) albums.get(positions.get(i));
                                album.setPlacesImages(dbManager.getMediaOfCity(album.getdCity()));

                            }
                        }
                        final FileListerDialog dDialog = FileListerDialog.createFileListerDialog(getContext());
                        dDialog.setTitle("Move to");
                        dDialog.setDefaultDir(Environment.getExternalStorageDirectory());
                        dDialog.setFileFilter(FileListerDialog.FILE_FILTER.DIRECTORY_ONLY);
                        dDialog.show();

                        dDialog.setOnFileSelectedListener(new OnFileSelectedListener() {
                            @Override
                            public void onFileSelected(final File file, String s) {
                                // Each album goes to its own folder in the chosen one: with folder
                                // "/x" and albums "A" then "B", the targets are "/x/A" and "/x/B".
                                String newPathMedia = s;
                                for (int i = 0; i < positions.size(); i++) {
                                    PlacesAlbum album1 = (PlacesAlbum) albums.get(positions.get(i));
                                    newPathMedia = s + "/" + album1.getdCity();

                                    // Alternative names "A (1)" to "A (32)" are built in the
                                    // chosen folder too.
                                    if (new File(newPathMedia).exists()) {

                                        File candidate = new File(newPathMedia);

                                        int x = 0;
                                        while (candidate.exists()) {

                                            // x is tested before it grows: the candidates run from
                                            // "A (1)" to "A (32)", and if "A (32)" also exists the
                                            // loop stops there, the mkdirs below fails and the
                                            // album is skipped.
                                            if (x++ >= 32) break;
                                            String name = album1.getdCity();
                                            candidate = new File(s, name + " (" + x + ")");

                                            newPathMedia = candidate.getAbsolutePath();
                                        }
                                    }

                                    // mkdirs returns false when the folder already exists or
                                    // cannot be created; the album is then left as it was, with
                                    // only a log line.
                                    if (new File(newPathMedia).mkdirs()) {
                                        Log.d("Moved", "Successfully");
                                        PlacesAlbum album = (PlacesAlbum) albums.get(positions.get(i));
                                        album.setdCity(album1.getdCity());
                                        ArrayList<PlacesImages> placesImages = album.getPlacesImages();
                                        // Collects the files whose rename succeeded; it replaces
                                        // the album's list afterwards, so a file whose rename
                                        // failed drops out of the tile while staying on disk.
                                        ArrayList<PlacesImages> images = new ArrayList<>();
                                        for (int j = 0; j < placesImages.size(); j++) {
                                            String path = placesImages.get(j).getPath();
                                            String p = newPathMedia + "/" + new File(path).getName();
                                            Log.d("Path", p);
                                            String folderId1 = null;
                                            if (p.endsWith(".mp4") || p.endsWith(".mkv") || p.endsWith(".wmv") || p.endsWith(".3gp")) {
                                                try {
                                                    folderId1 = storageUtils.getBucketId(file.getAbsolutePath(), file.getName(), "vid");
                                                } catch (Exception e) {
                                                    Log.d("Constraints", "onClick: " + e.getMessage());
                                                    folderId1 = storageUtils.getBucketId(file.getAbsolutePath(), file.getName(), "vid");
                                                }
                                            } else {
                                                try {
                                                    folderId1 = storageUtils.getBucketId(file.getAbsolutePath(), file.getName(), "img");
                                                } catch (Exception e) {
                                                    Log.d("Constraints", "onClick: " + e.getMessage());
                                                    folderId1 = storageUtils.getBucketId(file.getAbsolutePath(), file.getName(), "img");
                                                }
                                            }
                                            // File.renameTo returns false instead of throwing, for
                                            // example across storage volumes; such a file is left
                                            // where it was and skipped.
                                            if (new File(path).renameTo(new File(p))) {

                                                // Two change records: the source folder marked as
                                                // existing and the new folder marked as not
                                                // existing, each given its bucket id below.
                                                ChangedDirectory changedDirectory = new ChangedDirectory();
                                                ChangedDirectory changedDirectory1 = new ChangedDirectory();
                                                changedDirectory.setFolder(new File(path).getParentFile().getName());
                                                changedDirectory.setExisted(true);
                                                changedDirectory1.setFolder(new File(p).getParentFile().getName());
                                                changedDirectory1.setExisted(false);

                                                try {
                                                    String folderId2;
                                                    if (p.endsWith(".mp4") || p.endsWith(".mkv") || p.endsWith(".wmv") || p.endsWith(".3gp")) {
                                                        storageUtils.updateData("vid", p, path);
                                                        directories = new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(getContext()).getString("vcdir", null), new TypeToken<ArrayList<ChangedDirectory>>() {
                                                        }.getType());
                                                        if (directories == null) {
                                                            directories = new ArrayList<>();
                                                        }
                                                        changedDirectory.setFolderId(folderId1);
                                                        try {
                                                            folderId2 = storageUtils.getBucketId(p, new File(p).getParentFile().getName(), "vid");
                                                        } catch (Exception e) {
                                                            Log.d("Constraints", "onClick: " + e.getMessage());
                                                            folderId2 = storageUtils.getBucketId(p, new File(p).getParentFile().getName(), "vid");
                                                        }
                                                        changedDirectory1.setFolderId(folderId2);
                                                        // The new folder's record is appended before the
                                                        // source folder's record.
                                                        directories.add(changedDirectory1);
                                                        directories.add(changedDirectory);
                                                        prefsEditor.putString("vcdir", new Gson().toJson(directories));
                                                        prefsEditor.apply();


                                                    } else {
                                                        storageUtils.updateData("img", p, path);
                                                        directories = new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(getContext()).getString("icdir", null), new TypeToken<ArrayList<ChangedDirectory>>() {
                                                        }.getType());
                                                        if (directories == null) {
                                                            directories = new ArrayList<>();
                                                        }
                                                        changedDirectory.setFolderId(folderId1);
                                                        try {
                                                            folderId2 = storageUtils.getBucketId(p, new File(p).getParentFile().getName(), "img");
                                                        } catch (Exception e) {
                                                            Log.d("Constraints", "onClick: " + e.getMessage());
                                                            folderId2 = storageUtils.getBucketId(p, new File(p).getParentFile().getName(), "img");
                                                        }
                                                        changedDirectory1.setFolderId(folderId2);
                                                        directories.add(changedDirectory1);
                                                        directories.add(changedDirectory);
                                                        prefsEditor.putString("icdir", new Gson().toJson(directories));
                                                        prefsEditor.apply();
                                                    }
                                                    // The row found by the old path is updated, by its
                                                    // COLUMN_ID, to the new name, path, folder name,
                                                    // bucket id and folder path.
                                                    Cursor res = dbManager.getMediaInfo(path);
                                                    if (res.getCount() > 0) {
                                                        res.moveToFirst();
                                                        String id = res.getString(res.getColumnIndex(PlaceDbHelper.COLUMN_ID));
                                                        dbManager.update(new File(p).getName(), p, new File(p).getParentFile().getName(),
                                                                folderId2, new File(p).getParentFile().getAbsolutePath(), id);

                                                    }
                                                    res.close();
                                                    (album.getPlacesImages()).get(j).setPath(p);
                                                    // placesImages holds the same objects as the album's
                                                    // list, so this keeps the entry whose path was just
                                                    // set to the new location.
                                                    images.add(placesImages.get(j));
                                                } catch (Exception e) {
                                                    // The rename already succeeded, so even on a failure
                                                    // in the steps above the album keeps the file under
                                                    // its new path.
                                                    Log.d("Constraints", "onFileSelected: " + e.toString());
                                                    (album.getPlacesImages()).get(j).setPath(p);
                                                    images.add(placesImages.get(j));
                                                }
                                            }
                                        }
                                        // The album now lists only the moved files, and its tile
                                        // is shown unchecked.
                                        album.setPlacesImages(images);
                                        album.setChecked(false);

                                        prefsEditor.putBoolean("isAlbumChanged", true);
                                        prefsEditor.apply();
                                        // Removing and re-adding at the same index keeps the tile
                                        // order, so the indices still in positions stay valid for
                                        // the next iterations.
                                        albums.remove((int) positions.get(i));
                                        albums.add((int) positions.get(i), album);
                                        // The adapter gets the list after each moved album, not
                                        // once at the end.
                                        adapter.filterNewData(albums);
                                        // One toast per album whose folder could be created.
                                        Toast.makeText(getContext(), "Moved successfully", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Log.d("Moved", "failed");
                                    }

                                }
                                // Cleared after the loop: clearing empties positions, which the
                                // loop walks.
                                clearSlections();
                                popupWindow.dismiss();
                            }
                        });
                    }
                });
                ((TextView) popupView.findViewById(R.id.vault)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Vault: renames each file of the selected albums into the folder .gaVault
                        // at the root of external storage, then drops those albums from the list.
                        // A leading dot marks a hidden entry by the usual Unix convention.
                        String path = Environment.getExternalStorageDirectory() + "/.gaVault";
                        File vaultDir = new File(path);

                        // The result of mkdirs is not checked here; each album instead checks that
                        // the folder exists before its files are moved.
                        if (!vaultDir.exists()) {
                            vaultDir.mkdirs();
                        }

                        for (int i = 0; i < positions.size(); i++) {

                            if (vaultDir.exists()) {
                                Log.d("Moved", "Successfully");
                                PlacesAlbum album = (PlacesAlbum) albums.get(positions.get(i));
                                ArrayList<PlacesImages> placesImages = album.getPlacesImages();
                                for (int j = 0; j < placesImages.size(); j++) {
                                    String o = placesImages.get(j).getPath();
                                    File file = new File(o);
                                    String p = path + "/" + file.getName();
                                    String folderId1 = null;
                                    if (o.endsWith(".mp4") || o.endsWith(".mkv") || o.endsWith(".wmv") || o.endsWith(".3gp")) {
                                        folderId1 = storageUtils.getBucketId(new File(o).getAbsolutePath(), new File(o).getParentFile().getName(), "vid");
                                    } else {
                                        folderId1 = storageUtils.getBucketId(new File(o).getAbsolutePath(), new File(o).getParentFile().getName(), "img");
                                    }

                                    if (new File(p).exists()) {
                                        // On a name clash the base name and extension are split
                                        // off: with "IMG.jpg" taken, the candidate starts as the
                                        // vault folder itself, which exists, so the loop runs and
                                        // tries "IMG (1).jpg", then "IMG (2).jpg", up to 32 names.
                                        String fileName = p.substring(0, p.lastIndexOf('.'));
                                        String tempName = fileName.substring(fileName.lastIndexOf('/') + 1);

                                        File candidate = new File(path);

                                        int x = 0;
                                        while (candidate.exists()) {

                                            if (x++ >= 32) break;
                                            // getExtFromFilename supplies the extension placed
                                            // after the number.
                                            String ext = StorageUtils.getExtFromFilename(file.getName());
                                            candidate = new File(path, tempName + " (" + x + ")." + ext);

                                            p = candidate.getAbsolutePath();
                                        }
                                    }
                                    // Only a successful rename updates the database row, storage
                                    // records, change list, path map and dDatess; a failed one is
                                    // logged and the file stays in place.
                                    if (new File(o).renameTo(new File(p))) {
                                        Log.d("Path", p);
                                        ChangedDirectory changedDirectory = new ChangedDirectory();
                                        changedDirectory.setFolder(new File(o).getParentFile().getName());
                                        changedDirectory.setExisted(true);

                                        Cursor res = dbManager.getMediaInfo(o);
                                        if (res.getCount() > 0) {
                                            res.moveToFirst();
                                            String id = res.getString(res.getColumnIndex(PlaceDbHelper.COLUMN_ID));
                                            String mediaType = res.getString(res.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_TYPE));
                                            dbManager.updateType(id, mediaType);
                                        }
                                        res.close();

                                        if (o.endsWith(".mp4") || o.endsWith(".mkv") || o.endsWith(".wmv") || o.endsWith(".3gp")) {
                                            storageUtils.updateData("vid", p, o);
                                            directories = new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(getContext()).getString("vcdir", null), new TypeToken<ArrayList<ChangedDirectory>>() {
                                            }.getType());
                                            if (directories == null) {
                                                directories = new ArrayList<>();
                                            }
                                            changedDirectory.setFolderId(folderId1);
                                            directories.add(changedDirectory);
                                            prefsEditor.putString("vcdir", new Gson().toJson(directories));
                                            prefsEditor.apply();
                                        } else {
                                            storageUtils.updateData("img", p, o);
                                            directories = new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(getContext()).getString("icdir", null), new TypeToken<ArrayList<ChangedDirectory>>() {
                                            }.getType());
                                            if (directories == null) {
                                                directories = new ArrayList<>();
                                            }
                                            changedDirectory.setFolderId(folderId1);
                                            directories.add(changedDirectory);
                                            prefsEditor.putString("icdir", new Gson().toJson(directories));
                                            prefsEditor.apply();
                                        }
                                        // Stores the original path under the file's vault path in
                                        // the default preferences, one entry per moved file.
                                        prefsEditor.putString(p, o);
                                        prefsEditor.apply();
                                        int index = 0;
                                        while (index < PlacesPhotoandVideo.dDatess.size()) {
                                            if (PlacesPhotoandVideo.dDatess.get(index) instanceof ContentItem
                                                    && PlacesPhotoandVideo.dDatess.get(index).getAl_imagepath().equals(o)) {
                                                if (PlacesPhotoandVideo.dDatess.get(index - 1) instanceof Header && (index + 1 == PlacesPhotoandVideo.dDatess.size() || PlacesPhotoandVideo.dDatess.get(index + 1) instanceof Header)) {
                                                    ArrayList<Object> headerImages = new ArrayList<>();
                                                    headerImages.add(PlacesPhotoandVideo.dDatess.get(index - 1));
                                                    headerImages.add(PlacesPhotoandVideo.dDatess.get(index));
                                                    PlacesPhotoandVideo.dDatess.removeAll(headerImages);
                                                } else {
                                                    PlacesPhotoandVideo.dDatess.remove(index);
                                                }
                                            } else {
                                                index++;
                                            }
                                        }
                                    } else {
                                        Log.d("Moved", "failed");
                                    }
                                }

                            }
                        }
                        // Removed and cleared after the loop, which walks the indices in positions.
                        albums.removeAll(selectedAlbums);
                        adapter.filterNewData(albums);
                        prefsEditor.putBoolean("isAlbumChanged", true);
                        prefsEditor.apply();
                        Toast.makeText(getContext(), "Moved successfully", Toast.LENGTH_SHORT).show();
                        clearSlections();
                        popupWindow.dismiss();
                    }
                });
                ((TextView) popupView.findViewById(R.id.rename)).setVisibility(View.GONE);
                ((TextView) popupView.findViewById(R.id.share)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (selectedAlbums.size() < 2) {
                            final Intent intent = new Intent();
                            intent.setAction(android.content.Intent.ACTION_SEND_MULTIPLE);
                            intent.putExtra(Intent.EXTRA_SUBJECT, "Here are some placesImages.");
                            intent.setType("image/*");
                            ArrayList<Uri> files = new ArrayList<>();
                            for (PlacesImages path : selectedAlbums.get(0).getPlacesImages()) {
                                File file = new File(path.getPath()); // the File to share
                                // FileProvider.getUriForFile needs this authority to match a
                                // provider declared in the app manifest whose paths cover the
                                // file; otherwise it throws IllegalArgumentException.
                                Uri uri = FileProvider.getUriForFile(getContext(), "com.Photo_Editing_Trend.magic_touch_effect.letest.provider", file);
                                files.add(uri);
                            }
                            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                            startActivity(intent);
                        } else {
                            Toast.makeText(getContext(), "Select only one album at a time to share", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                ((TextView) popupView.findViewById(R.id.dCover)).setVisibility(View.GONE);

                ((TextView) popupView.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Info: for several albums shows their names joined with ", ", the summed
                        // size and the file count, so albums "A" with 2 files and "B" with 3 show
                        // "A, B" and 5. For one album it also shows the folder path.
                        popupWindow.dismiss();
                        // A new dialog per tap, kept in infod so that btnOk can dismiss it.
                        infod = new Dialog(getContext());
                        infod.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        infod.setContentView(R.layout.placeinfo_dialog);
                        infod.setCanceledOnTouchOutside(true);

                        TextView tvName = infod.findViewById(R.id.tvName);
                        TextView lblPath = infod.findViewById(R.id.lblPath);
                        TextView tvPath = infod.findViewById(R.id.tvPath);
                        final TextView tvSize = infod.findViewById(R.id.tvSize);
                        final TextView tvFiles = infod.findViewById(R.id.tvFiles);
                        TextView lblModified = infod.findViewById(R.id.lblModified);
                        TextView tvModified = infod.findViewById(R.id.tvModified);
                        TextView btnOk = infod.findViewById(R.id.btnOk);

                        if (selectedAlbums.size() > 1) {
                            lblPath.setVisibility(View.GONE);
                            tvPath.setVisibility(View.GONE);
                            tvModified.setVisibility(View.GONE);
                            lblModified.setVisibility(View.GONE);

                            String tFile = "";
                            int tFiles = 0;
                            long tSize = 0;

                            for (int i = 0; i < selectedAlbums.size(); i++) {
                                PlacesAlbum album = selectedAlbums.get(i);

                                // TextUtils.isEmpty marks the first name, which gets no comma
                                // before it.
                                if (TextUtils.isEmpty(tFile)) {
                                    tFile = album.getdCity();
                                } else {
                                    tFile = tFile + ", " + album.getdCity();
                                }

                                for (int k = 0; k < selectedAlbums.get(i).getPlacesImages().size(); k++) {
                                    File fileX = new File(selectedAlbums.get(i).getPlacesImages().get(k).getPath());
                                    // File.length returns 0 for a missing file, so files deleted
                                    // meanwhile add nothing to the size.
                                    tSize += fileX.length();
                                }
                                tFiles += album.getPlacesImages().size();
                            }
                            tvName.setText(tFile);
                            tvSize.setText(Formatter.formatFileSize(getContext(), tSize));
                            tvFiles.setText(tFiles + "");
                        } else {
                            long tSize2 = 0;
                            for (int k = 0; k < selectedAlbums.get(0).getPlacesImages().size(); k++) {
                                File fileX = new File(selectedAlbums.get(0).getPlacesImages().get(k).getPath());
                                tSize2 += fileX.length();
                            }

                            lblPath.setVisibility(View.VISIBLE);
                            tvPath.setVisibility(View.VISIBLE);
                            tvModified.setVisibility(View.VISIBLE);
                            lblModified.setVisibility(View.VISIBLE);

                            // The path shown is the parent folder of the album's first file only.
                            File fileX = new File(selectedAlbums.get(0).getPlacesImages().get(0).getPath());
                            String path = fileX.getParent();
                            tvName.setText(selectedAlbums.get(0).getdCity());
                            tvPath.setText(path);

                            tvSize.setText(Formatter.formatFileSize(getContext(), tSize2));
                            tvFiles.setText(selectedAlbums.get(0).getPlacesImages().size() + "");
                            tvModified.setVisibility(View.GONE);
                            lblModified.setVisibility(View.GONE);
                        }

                        btnOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                infod.dismiss();
                            }
                        });

                        infod.show();
                    }
                });

                ((TextView) popupView.findViewById(R.id.selectAll)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Select all: checks each PlacesAlbum tile and adds any not yet selected
                        // to positions and selectedAlbums, keeping the two lists parallel.
                        popupWindow.dismiss();
                        for (int i = 0; i < albums.size(); i++) {
                            // App tiles (AdLocation) cannot be selected.
                            if (!(albums.get(i) instanceof PlacesAlbum)) continue;
                            PlacesAlbum album = (PlacesAlbum) albums.get(i);
                            album.setChecked(true);

                            if (!positions.contains(i)) {
                                positions.add(i);
                                selectedAlbums.add(album);
                            }
                            // The adapter is notified and the count refreshed once per tile,
                            // inside the loop.
                            adapter.notifyDataSetChanged();
                            tvCount.setText(selectedAlbums.size() + "/" + albums.size());
                        }
                    }
                });
        }


    }

    /**
     * Unregisters from DroidNet, so no connectivity callback reaches this fragment's views after
     * destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mDroidNet.removeInternetConnectivityChangeListener(this);
    }

    /**
     * Hides the loading spinner when the fragment leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (pbLoading.getVisibility() == View.VISIBLE) {
            pbLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * DroidNet callback; passes the state to changeTextStatus, which rebuilds the list each time
     * the device comes online.
     */
    @Override
    public void onInternetConnectivityChanged(boolean isConnected) {
        if (isConnected) {
            changeTextStatus(true);
        } else {
            changeTextStatus(false);
        }
    }


    /**
     * Online: shows the list, enables pull-to-refresh and loads albums, either with a new
     * LoadLocation or, while a load is running, from the database, then sets a new PlaceAdapter
     * over a copy of albums. Offline: disables refresh and shows only the empty view.
     */
    public void changeTextStatus(boolean isOnline) {
        if (isOnline) {
            tvEmpty.setVisibility(View.GONE);
            pbLoading.setVisibility(View.VISIBLE);
            rvImages.setVisibility(View.VISIBLE);
            srlPlace.setRefreshing(false);
            srlPlace.setEnabled(true);
            // Replaces any earlier refresh listener each time the fragment comes online.
            srlPlace.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    if (isOnline()) {
                        // albums is emptied before the copy below, so the new adapter starts with
                        // no tiles while the new task loads.
                        albums.clear();

                        LoadLocation = new LoadLocation(getActivity());
                        // An AsyncTask instance can execute only once, hence a new LoadLocation
                        // per refresh.
                        LoadLocation.execute();
                        adapter = new PlaceAdapter(new ArrayList<>(albums), getActivity(), PlaceFragment.this);
                        rvImages.setAdapter(adapter);
                        rvImages.setVisibility(View.VISIBLE);
                        tvEmpty.setVisibility(View.GONE);
                    } else {
                        // An offline refresh keeps a loaded list and shows a toast; only a null
                        // albums switches to the EmptyAdapter and the empty view.
                        if (albums == null) {
                            rvImages.setAdapter(new EmptyAdapter());
                            tvEmpty.setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(getActivity(), "No playit connection available", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Stops the refresh spinner at once; the load itself goes on in the task.
                    srlPlace.setRefreshing(false);
                }
            });

            // On the first launch, when the host lookup in isInternetAvailable fails, the empty
            // view shows instead of a load starting. That lookup runs on the calling thread.
            if (MainActivity.isFirstTime && !isInternetAvailable()) {
                rvImages.setAdapter(new EmptyAdapter());
                tvEmpty.setVisibility(View.VISIBLE);
            } else {

                LoadLocation = new LoadLocation(getActivity());
                // While a load is already running, the cities are read from the database and
                // appended to albums instead of starting a second task.
                if (!isTaskRunning) {
                    LoadLocation.execute();
                } else {
                    albums.addAll(dbManager.getAllCities());
                }
                adapter = new PlaceAdapter(new ArrayList<>(albums), getActivity(), PlaceFragment.this);
                rvImages.setAdapter(adapter);
                rvImages.setVisibility(View.VISIBLE);
                tvEmpty.setVisibility(View.GONE);
            }

            // The back button is wired only here, once the fragment has been online.
            ivBack.setOnClickListener(this);
            pbLoading.setVisibility(View.GONE);
            // File operations need this instance; it exists only after the first online call.
            storageUtils = new StorageUtils(getContext());
        } else {
            // Offline: the list is hidden and pull-to-refresh disabled; albums itself is kept.
            srlPlace.setRefreshing(false);
            srlPlace.setEnabled(false);
            pbLoading.setVisibility(View.GONE);
            rvImages.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Asks ConnectivityManager for the active network and returns true when it is connected or
     * connecting. Needs an attached activity, since getActivity supplies the system service.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Ends selection mode: unchecks the tile at each index in positions, empties both selection
     * lists, closes the popup and hides the action bar. Does nothing when selectedAlbums is
     * already empty.
     */
    public void clearSlections() {

        if (selectedAlbums.size() > 0) {
            selectedAlbums.clear();
            if (positions.size() > 0) {
                // positions is walked after selectedAlbums has been emptied, since only the
                // indices are needed to uncheck the tiles.
                for (int j = 0; j < positions.size(); j++) {

                    // An album that vault has just removed is no longer in albums.
                    try {
                        ((PlacesAlbum) albums.get(positions.get(j))).setChecked(false);
                    } catch (Exception ignored) {
                    }
                    // The adapter is notified once per index.
                    adapter.notifyDataSetChanged();
                }
                positions.clear();
            }
            // Closes the More popup if an action left it open.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }

            // Hiding the bar and resetting isSelection return taps on tiles to opening the city.
            llOptions.setVisibility(View.GONE);
            isSelection = false;
        }

    }

    /**
     * Checks reachability by resolving a host name, which needs DNS and so a working network.
     */
    public boolean isInternetAvailable() {
        // permitAll lets network calls run on the current thread, here the UI thread;
        // setThreadPolicy keeps this policy for that thread after the method returns.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        try {
            InetAddress ipAddress = InetAddress.getByName("google.com");
            // An InetAddress never equals a String, so this returns true whenever the name
            // resolves; any exception, such as an unknown host, returns false.
            return !ipAddress.equals("");

        } catch (Exception e) {
            return false;
        }

    }


    private boolean copyFile(String inputPath, String inputFile, String outputPath) {

        try {
            FileInputStream in = new FileInputStream(inputPath);
            FileOutputStream out = new FileOutputStream(outputPath);

            byte[] buffer = new byte[100 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();

            // write the output file
            out.flush();
            out.close();

            return true;
        } catch (FileNotFoundException fnfe1) {
            Log.e("tag", fnfe1.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }

        return false;
    }


    /**
     * Same vault move as the popup's vault item, for the albums at positions; afterwards removes
     * selectedAlbums from albums, refreshes the adapter, sets isAlbumChanged and clears the
     * selection.
     */
    public void moveToVault() {
        String path = Environment.getExternalStorageDirectory() + "/.gaVault";
        File vaultDir = new File(path);

        if (!vaultDir.exists()) {
            vaultDir.mkdirs();
        }

        for (int i = 0; i < positions.size(); i++) {

            if (vaultDir.exists()) {
                Log.d("Moved", "Successfully");
                PlacesAlbum album = (PlacesAlbum) albums.get(positions.get(i));
                ArrayList<PlacesImages> placesImages = album.getPlacesImages();
                for (int j = 0; j < placesImages.size(); j++) {
                    String o = placesImages.get(j).getPath();
                    File file = new File(o);
                    String p = path + "/" + file.getName();
                    String folderId1 = null;
                    if (o.endsWith(".mp4") || o.endsWith(".mkv") || o.endsWith(".wmv") || o.endsWith(".3gp")) {
                        folderId1 = storageUtils.getBucketId(new File(o).getAbsolutePath(), new File(o).getParentFile().getName(), "vid");
                    } else {
                        folderId1 = storageUtils.getBucketId(new File(o).getAbsolutePath(), new File(o).getParentFile().getName(), "img");
                    }
                    // Kept for the extension of a renamed candidate, since p may change below.
                    String fileName = file.getName();
                    if (new File(p).exists()) {
                        String baseName = p.substring(0, p.lastIndexOf('.'));
                        String tempName = baseName.substring(baseName.lastIndexOf('/') + 1);

                        // The loop starts from the vault folder, which exists, so at least one
                        // numbered name is tried: "IMG.jpg" taken gives "IMG (1).jpg", then "IMG
                        // (2).jpg", up to 32 tries.
                        File candidate = new File(path);

                        int x = 0;
                        while (candidate.exists()) {

                            if (x++ >= 32) break;
                            String ext = StorageUtils.getExtFromFilename(fileName);
                            candidate = new File(path, tempName + " (" + x + ")." + ext);
                            p = candidate.getAbsolutePath();
                        }
                    }
                    if (new File(o).renameTo(new File(p))) {
                        Log.d("Path", p);
                        ChangedDirectory changedDirectory = new ChangedDirectory();
                        changedDirectory.setFolder(new File(o).getParentFile().getName());
                        changedDirectory.setExisted(true);

                        // The row found by the old path gets updateType with its id and its
                        // current media type.
                        Cursor res = dbManager.getMediaInfo(o);
                        if (res.getCount() > 0) {
                            res.moveToFirst();
                            String id = res.getString(res.getColumnIndex(PlaceDbHelper.COLUMN_ID));
                            String mediaType = res.getString(res.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_TYPE));
                            dbManager.updateType(id, mediaType);
                        }
                        res.close();


                        if (o.endsWith(".mp4") || o.endsWith(".mkv") || o.endsWith(".wmv") || o.endsWith(".3gp")) {
                            storageUtils.updateData("vid", p, o);
                            directories = new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(getContext()).getString("vcdir", null), new TypeToken<ArrayList<ChangedDirectory>>() {
                            }.getType());
                            if (directories == null) {
                                directories = new ArrayList<>();
                            }
                            changedDirectory.setFolderId(folderId1);
                            directories.add(changedDirectory);
                            prefsEditor.putString("vcdir", new Gson().toJson(directories));
                            prefsEditor.apply();


                        } else {
                            storageUtils.updateData("img", p, o);
                            directories = new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(getContext()).getString("icdir", null), new TypeToken<ArrayList<ChangedDirectory>>() {
                            }.getType());
                            if (directories == null) {
                                directories = new ArrayList<>();
                            }
                            changedDirectory.setFolderId(folderId1);
                            directories.add(changedDirectory);
                            prefsEditor.putString("icdir", new Gson().toJson(directories));
                            prefsEditor.apply();
                        }
                        // Maps the vault path to the original path, as the popup vault item does.
                        prefsEditor.putString(p, o);
                        prefsEditor.apply();
                        int index = 0;
                        while (index < PlacesPhotoandVideo.dDatess.size()) {
                            if (PlacesPhotoandVideo.dDatess.get(index) instanceof ContentItem
                                    && PlacesPhotoandVideo.dDatess.get(index).getAl_imagepath().equals(o)) {
                                if (PlacesPhotoandVideo.dDatess.get(index - 1) instanceof Header && (index + 1 == PlacesPhotoandVideo.dDatess.size() || PlacesPhotoandVideo.dDatess.get(index + 1) instanceof Header)) {
                                    ArrayList<Object> headerImages = new ArrayList<>();
                                    headerImages.add(PlacesPhotoandVideo.dDatess.get(index - 1));
                                    headerImages.add(PlacesPhotoandVideo.dDatess.get(index));
                                    PlacesPhotoandVideo.dDatess.removeAll(headerImages);
                                } else {
                                    PlacesPhotoandVideo.dDatess.remove(index);
                                }
                            } else {
                                index++;
                            }
                        }
                    } else {
                        Log.d("Moved", "failed");
                    }
                }

            }
        }
        // removeAll after the loop keeps the indices in positions valid while it runs.
        albums.removeAll(selectedAlbums);
        adapter.filterNewData(albums);
        prefsEditor.putBoolean("isAlbumChanged", true);
        prefsEditor.apply();
        Toast.makeText(getContext(), "Moved successfully", Toast.LENGTH_SHORT).show();
        clearSlections();
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Sorts albums in place, since sortedAlbums is the same list, and passes it to the adapter.
     * "By Name" and any unknown key compare city names ignoring case; "By Size" and "No. of media"
     * both compare file counts, ascending.
     */
    public void sortImageAlbun(final String sortBy) {
        ArrayList<PlacesAlbums> sortedAlbums = albums;
        Collections.sort(sortedAlbums, new Comparator<PlacesAlbums>() {
            // Integer.compare needs API level 19 (KITKAT) on Android.
            @Override
            @RequiresApi(Build.VERSION_CODES.KITKAT)
            public int compare(PlacesAlbums a, PlacesAlbums b) {
                // Pairs involving a non-PlacesAlbum tile compare as equal.
                if (a instanceof PlacesAlbum && b instanceof PlacesAlbum) {
                    if (sortBy.equals("By Name")) {
                        return a.getdCity().compareToIgnoreCase(b.getdCity());
                    } else if (sortBy.equals("By Size")) {
                        return Integer.compare(a.getPlacesImages().size(), b.getPlacesImages().size());
                    } else if (sortBy.equals("No. of media")) {
                        return Integer.compare(a.getPlacesImages().size(), b.getPlacesImages().size());
                    } else {
                        return a.getdCity().compareToIgnoreCase(b.getdCity());
                    }
                }
                return 0;
            }
        });
        // The adapter receives albums itself, now reordered.
        adapter.filterNewData(sortedAlbums);
    }

    public class MoveTask extends AsyncTask<Void, String, Boolean> {

        public final ArrayList<PlacesAlbum> docs;
        public final String toDoc;
        /**
         * Chooses moving or copying for the titles; doInBackground copies only when it is false.
         */
        public boolean deleteAfter;
        /**
         * Progress counter: incremented per album in doInBackground and, for a single album with
         * several files, per file in copyFile.
         */
        public int count = 0;
        /**
         * Bucket id of the destination, recomputed for each copied file before it is stored.
         */
        public String folderId = null;
        /**
         * isExist tells whether the destination folder existed when the latest file was handled;
         * isFirst is true until the first copyFileOrDirectory call clears it, and only that call
         * may set folderId from an already existing folder.
         */
        public boolean isExist = false;
        public boolean isFirst = true;
        public ProgressBar current, total;
        public TextView name, totFiles, totSize, from, to, txtTitle, curFile, curProg, totFile, totProg;
        /**
         * Total shown in the dialog: the file count for one album, else the album count.
         */
        public int fils;
        /**
         * New PlacesImages for copies that succeeded, appended to the matching album in
         * onPostExecute.
         */
        public ArrayList<PlacesImages> newPaths = new ArrayList<>();
        /**
         * Name of the first file reported to onProgressUpdate.
         */
        public String tempName;
        public NotificationManager notify;
        public Notification.Builder notification;
        public NotificationChannel notificationChannel = null;
        public Dialog dialog;
        public Button cancel, background;
        /**
         * Metadata of the file about to be copied, set by doInBackground before each
         * copyFileOrDirectory call. Afterwards city holds the last file's value, which
         * onPostExecute matches against album names.
         */
        public String area, city, state, country, date;

        /**
         * Stores the albums, the destination folder path and the move flag; nothing runs until
         * execute is called.
         */
        public MoveTask(final ArrayList<PlacesAlbum> docs, final String toDoc, boolean deleteAfterCopy) {
            this.docs = docs;
            this.toDoc = toDoc;
            this.deleteAfter = deleteAfterCopy;
            Log.d("movetask", "run");
        }

        /**
         * Runs on the UI thread before the copy: prepares the notification builder, a
         * low-importance channel with id "1" on Android O and later, and a progress dialog that a
         * touch outside cannot close, bound to the fields onProgressUpdate fills.
         */
        @Override
        public void onPreExecute() {
            notification = new Notification.Builder(getActivity());
            notify = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationChannel = new NotificationChannel("1", "progress", NotificationManager.IMPORTANCE_LOW);
            }
            PendingIntent backgroundIntent = PendingIntent.getActivity(getActivity(), 0, new Intent(), 0);
            notification.setContentIntent(backgroundIntent);
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.placeprogress_dialog);
            dialog.setCanceledOnTouchOutside(false);
            LinearLayout llProgress = dialog.findViewById(R.id.llProgress);
            llProgress.setBackgroundColor(getContext().getResources().getColor(R.color.colorAccent));
            // One album with 5 files gives 5; three albums give 3, whatever their file counts.
            if (docs.size() == 1)
                fils = docs.get(0).getPlacesImages().size();
            else
                fils = docs.size();

            name = dialog.findViewById(R.id.name);
            totFiles = dialog.findViewById(R.id.totFiles);
            totSize = dialog.findViewById(R.id.totSize);
            from = dialog.findViewById(R.id.from);
            to = dialog.findViewById(R.id.to);
            txtTitle = dialog.findViewById(R.id.txtTitle);
            if (deleteAfter)
                txtTitle.setText("Moving");
            else
                txtTitle.setText("Copying");
            curFile = dialog.findViewById(R.id.curFile);
            curProg = dialog.findViewById(R.id.curProg);
            totFile = dialog.findViewById(R.id.totFile);
            totProg = dialog.findViewById(R.id.totProg);
            current = dialog.findViewById(R.id.current);
            total = dialog.findViewById(R.id.total);
            background = dialog.findViewById(R.id.background);
            // Background only closes the dialog; the task keeps running and the notification
            // stays.
            background.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        @Override
        public Boolean doInBackground(final Void... params) {
            boolean failed = false;
            // When started from the copy item, docs is selectedAlbums itself; clearSlections
            // empties it in onPostExecute, after this loop has ended.
            for (PlacesAlbum docFile : docs) {
                count++;
                try {
                    if (!deleteAfter) {
                        int size = docFile.getPlacesImages().size();
                        for (int i = 0; i < size; i++) {
                            String newPath = toDoc + "/" + docFile.getdCity();
                            // Set before the call because copyFileOrDirectory reads these fields
                            // to fill the new PlacesImages.
                            area = docFile.getPlacesImages().get(i).getArea();
                            city = docFile.getPlacesImages().get(i).getCity();
                            state = docFile.getPlacesImages().get(i).getState();
                            country = docFile.getPlacesImages().get(i).getCountry();
                            date = docFile.getPlacesImages().get(i).getDate();
                            copyFileOrDirectory(docFile.getPlacesImages().get(i).getPath(), newPath, docFile.getdCity());
                        }
                    }
                } catch (Exception ex) {
                    Log.w("Constraints", "Failed to move " + docFile);
                    failed = true;
                }

            }
            return failed;
        }

        /**
         * UI-thread handler for copyFile's publishProgress values: [0] percent of the current
         * file, [1] its length, [2] fils, [3] file name, [4] total size of all files being copied,
         * [5] source path and [6] destination folder.
         */
        @Override
        public void onProgressUpdate(final String... values) {
            Boolean isNewFile = false;
            long progress = Long.parseLong(values[0]);
            int prg = (int) progress;
            int files = Integer.parseInt(values[2]);
            // Share of the total by count: count 2 of files 4 gives 2 * 100 / 4 = 50.
            int filesProg = count * 100 / files;
            String fName = values[3];
            long size = Long.parseLong(values[4]);
            String from = values[5];
            String to = values[6];
            String sz = Formatter.formatFileSize(getActivity(), Long.parseLong(values[4]));
            // tempName is set once and never reset, so isNewFile is true only on the first update
            // and the notification is posted once per task.
            if (TextUtils.isEmpty(tempName)) {
                tempName = fName;
                isNewFile = true;
            } else if (fName.equals(tempName)) {
                isNewFile = false;
            }

            name.setText(fName);
            totFiles.setText(files + "");
            totSize.setText(sz);
            this.from.setText(from);
            this.to.setText(to);
            curFile.setText(fName);
            curProg.setText(progress + "%");
            totFile.setText(count + "/" + files);
            current.setProgress(prg);
            // With one file, the overall bar mirrors the current file's bar.
            if (files > 1) {
                total.setProgress(filesProg);
                totProg.setText(filesProg + "%");
            } else {
                total.setProgress(prg);
                totProg.setText(progress + "%");
            }


            if (deleteAfter)
                notification.setContentTitle("Moving " + files + " Files");
            else
                notification.setContentTitle("Copying " + fName + "   Total " + files + " Files");
            if (isNewFile) {
                notification.setAutoCancel(false);
                notification.setSmallIcon(R.drawable.ic_launcher);
                notification.setOngoing(true);
                notification.setContentText(fName);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // A channel is required from Android O on; creating one with an existing id
                    // does not duplicate it.
                    notification.setChannelId("1");
                    notify.createNotificationChannel(notificationChannel);
                }
                notify.notify(0, notification.build());
            }
        }

        /**
         * UI thread: closes the dialog, removes notification 0, appends newPaths to each
         * PlacesAlbum whose city equals the last copied file's city, flags the change, refreshes
         * the adapter and clears the selection.
         */
        @Override
        public void onPostExecute(Boolean failed) {
            dialog.dismiss();
            notification.setAutoCancel(true);
            notification.setOngoing(false);
            notification.setContentText("Copied File Successful");
            notify.cancel(0);
            // Only PlacesAlbum tiles are matched; store-link tiles are skipped.
            for (int i = 0; i < albums.size(); i++) {
                if (albums.get(i) instanceof PlacesAlbum) {
                    PlacesAlbum album = (PlacesAlbum) albums.get(i);
                    if (album.getdCity().equals(city)) {
                        album.getPlacesImages().addAll(newPaths);
                    }
                }
            }
            prefsEditor.putBoolean("isAlbumChanged", true);
            prefsEditor.apply();
            adapter.filterNewData(albums);
            clearSlections();
        }

        /**
         * Copies one source path into dstDir. For a file it chooses a free name, builds the
         * PlacesImages for the copy from the metadata fields, copies through copyFile and, on
         * success, passes the copy to storageUtils.broadcastUri, records the folder change and
         * adds the entry to newPaths. Any exception is logged and the file skipped.
         */
        public void copyFileOrDirectory(String srcDir, String dstDir, String folderName) {
            try {
                File src = new File(srcDir);

                File dst = new File(dstDir, src.getName());

                // Whether or not the destination folder exists, the first call clears isFirst.
                if (!new File(dstDir).exists()) {
                    isExist = false;
                    if (isFirst)
                        isFirst = false;
                } else {
                    isExist = true;
                    if (isFirst) {
                        if (!srcDir.endsWith(".mp4") && !srcDir.endsWith(".mkv") && !srcDir.endsWith(".wmv") && !srcDir.endsWith(".3gp")) {
                            folderId = storageUtils.getBucketId(dst.getAbsolutePath(), folderName, "img");
                            isFirst = false;
                        }
                        folderId = storageUtils.getBucketId(dst.getAbsolutePath(), folderName, "vid");
                        isFirst = false;
                    }
                }
                Log.d("Exist?", "" + isExist);
                // An empty source directory is recreated at the destination.
                if (src.isDirectory()) {

                    String[] files = src.list();
                    if (files.length == 0) {

                        dst.mkdirs();
                    }

                } else {

                    // absName is the file name without its extension: "/s/IMG.jpg" gives "IMG". A
                    // path with no '.' makes substring throw, caught below, so that file is not
                    // copied.
                    String fileName = src.getAbsolutePath().substring(0, src.getAbsolutePath().lastIndexOf('.'));
                    String absName = fileName.substring(fileName.lastIndexOf('/') + 1);
                    int x = 0;
                    // pick a free "name (n).ext" in the target folder
                    while (dst.exists()) {
                        // After 32 tries dst keeps the last candidate, even if it exists; copyFile
                        // then searches again.
                        if (x++ >= 32) break;
                        String name = src.getName();
                        // A file without an extension gets "IMG (1)" rather than "IMG (1).".
                        boolean isNoExt = TextUtils.isEmpty(StorageUtils.getExtFromFilename(src.getName()));
                        if (isNoExt) {
                            if (!TextUtils.isEmpty(absName))
                                name = absName + " (" + x + ")";
                        } else {
                            if (!TextUtils.isEmpty(absName)) {
                                String ext = StorageUtils.getExtFromFilename(src.getName());
                                name = absName + " (" + x + ")." + ext;
                            }
                        }
                        dst = new File(dstDir, name);
                    }

                    // Describes the copy before it exists, using the metadata fields that
                    // doInBackground set.
                    PlacesImages images = new PlacesImages();
                    images.setPath(dst.getAbsolutePath());
                    images.setTitle(dst.getName());
                    images.setFolderPath(dst.getParentFile().getAbsolutePath());
                    images.setFolder(dst.getParentFile().getName());
                    images.setChecked(false);
                    images.setArea(area);
                    images.setCity(city);
                    images.setState(state);
                    images.setCountry(country);
                    images.setDate(date);
                    // false means a read or write failed mid-copy; other failures reach the catch
                    // below as exceptions.
                    if (copyFile(src, dst)) {
                        Log.d("Copied", "Successfully");
                        ChangedDirectory changedDirectory = new ChangedDirectory();
                        changedDirectory.setFolder(new File(toDoc).getName());
                        changedDirectory.setExisted(true);
                        if (!srcDir.endsWith(".mp4") && !srcDir.endsWith(".mkv") && !srcDir.endsWith(".wmv") && !srcDir.endsWith(".3gp")) {
                            // Images go through broadcastUri with the "img" type and the "icdir"
                            // list; videos take the branch below with "vid" and "vcdir".
                            storageUtils.broadcastUri(dst, "img");
                            directories = new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(getContext()).getString("icdir", null), new TypeToken<ArrayList<ChangedDirectory>>() {
                            }.getType());
                            if (directories == null) {
                                directories = new ArrayList<>();
                            }
                            // Recomputed from the copy's path, so folderId follows the latest
                            // copied file.
                            folderId = storageUtils.getBucketId(dst.getAbsolutePath(), folderName, "img");
                            changedDirectory.setFolderId(folderId);
                            directories.add(changedDirectory);
                            prefsEditor.putString("icdir", new Gson().toJson(directories));
                            prefsEditor.apply();
                            // Area, city, state, country and media type come from the source
                            // file's row, inserted for the copy along with that row's id; without
                            // a source row no database entry is written.
                            Cursor res = dbManager.getMediaInfo(src.getAbsolutePath());
                            if (res.getCount() > 0) {
                                res.moveToFirst();
                                int id = res.getInt(res.getColumnIndex(PlaceDbHelper.COLUMN_ID));
                                String _area = res.getString(res.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_AREA));
                                String _city = res.getString(res.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_CITY));
                                String _state = res.getString(res.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_STATE));
                                String _country = res.getString(res.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_COUNTRY));
                                String mediaType = res.getString(res.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_TYPE));
                                File mediaFile = new File(dst.getAbsolutePath());
                                File mediaFolder = dst.getParentFile();
                                // Size and last-modified time are stored as strings read from the
                                // new file.
                                dbManager.insert(id, mediaFile.getName(), dst.getAbsolutePath(), String.valueOf(dst.length()), mediaFolder.getName(), folderId, mediaFolder.getAbsolutePath(), _area, _city, _state, _country, String.valueOf(mediaFile.lastModified()), mediaType);
                            }
                            res.close();
                            images.setFolderId(folderId);
                            newPaths.add(images);
                        } else {
                            storageUtils.broadcastUri(dst, "vid");
                            directories = new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(getContext()).getString("vcdir", null), new TypeToken<ArrayList<ChangedDirectory>>() {
                            }.getType());
                            if (directories == null) {
                                directories = new ArrayList<>();
                            }
                            folderId = storageUtils.getBucketId(dst.getAbsolutePath(), folderName, "vid");
                            changedDirectory.setFolderId(folderId);
                            directories.add(changedDirectory);
                            prefsEditor.putString("vcdir", new Gson().toJson(directories));
                            prefsEditor.apply();
                            Cursor res = dbManager.getMediaInfo(src.getAbsolutePath());
                            if (res.getCount() > 0) {
                                res.moveToFirst();
                            }
                            res.close();
                            images.setFolderId(folderId);
                            newPaths.add(images);
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Error", e.toString());
            }

        }

        /**
         * Streams src into a free file in dst's folder, creating the folder when needed, and
         * publishes progress after each buffer of up to 100 KB. Returns false when reading or
         * writing fails inside the copy loop; other failures throw.
         */
        public boolean copyFile(File src, File dst) throws IOException {
            String newPath = dst.getPath();
            // The target folder is the part of dst's path before the last '/'.
            File destFile = new File(newPath.substring(0, newPath.lastIndexOf('/')));
            byte[] buf = new byte[100 * 1024];
            FileInputStream in;
            try {
                in = new FileInputStream(src);
            } catch (FileNotFoundException e) {
                Log.e("Constraints", "copyDocument: file not found, " + src);
                e.printStackTrace();
                // throw null raises a NullPointerException; copyFileOrDirectory catches it as an
                // Exception and logs it.
                throw null;
            }
            try {
                if (!destFile.exists())
                    if (!destFile.mkdirs()) throw null;
                boolean isNoExt = TextUtils.isEmpty(StorageUtils.getExtFromFilename(src.getName()));
                String child = null;
                // child is null, so name is always src.getName(); the search below then repeats
                // the caller's numbering and usually lands on the same name.
                String name = !TextUtils.isEmpty(child)
                        ?
                        !TextUtils.isEmpty(StorageUtils.getExtFromFilename(src.getName()))
                                ? child + "." + StorageUtils.getExtFromFilename(src.getName())
                                : src.getName()
                        : src.getName();
                dst = new File(destFile, name);
                String fileName = src.getAbsolutePath().substring(0, src.getAbsolutePath().lastIndexOf('.'));
                String absName = fileName.substring(fileName.lastIndexOf('/') + 1);
                int x = 0;
                while (dst.exists()) {
                    if (x++ >= 32) break;
                    name = src.getName();
                    if (isNoExt) {
                        if (!TextUtils.isEmpty(absName))
                            name = absName + " (" + x + ")";
                    } else {
                        if (!TextUtils.isEmpty(absName))
                            name = absName + " (" + x + ")." + StorageUtils.getExtFromFilename(src.getName());
                    }
                    dst = new File(destFile, name);
                }
                // createNewFile returns false when the file exists, for example after 32 taken
                // names, and that ends the copy of this file.
                if (!dst.createNewFile()) throw null;
                // total size of everything being copied, shown in the progress dialog
                long totalSize = 0;
                // Recomputed for each copied file: one album sums its own files, several albums
                // sum the files of every album in docs.
                if (docs.size() == 1) {
                    for (int j = 0; j < docs.get(0).getPlacesImages().size(); j++) {
                        totalSize += new File(docs.get(0).getPlacesImages().get(j).getPath()).length();
                    }
                } else {
                    for (int j = 0; j < docs.size(); j++) {
                        for (int i = 0; i < docs.get(j).getPlacesImages().size(); i++) {
                            totalSize += new File(docs.get(j).getPlacesImages().get(i).getPath()).length();
                        }
                    }
                }
                // For a single album with several files, count grows once per file, so the
                // dialog's file counter follows files instead of albums.
                if (docs.size() == 1) {
                    if (fils > 1) {
                        if (count >= 1)
                            count++;
                    }
                }
                long fileLength = src.length();
                BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(dst));
                try {
                    BufferedInputStream bufferedIn = new BufferedInputStream(new FileInputStream(src));
                    long transferred = 0;
                    int read;
                    try {
                        while ((read = bufferedIn.read(buf, 0, buf.length)) != -1) {
                            out.write(buf, 0, read);
                            transferred += read;
                            // Example: 51,200 of 204,800 bytes gives 25. For an empty file the
                            // first read returns -1, so the loop body, and the division by
                            // fileLength, never runs.
                            int percent = (int) (100 * transferred / fileLength);
                            // The order of these values matches the indices onProgressUpdate
                            // reads.
                            this.publishProgress(String.valueOf(percent), String.valueOf(fileLength), String.valueOf(this.fils), src.getName(), String.valueOf(totalSize), src.getPath(), destFile.getPath());
                        }
                    } catch (FileNotFoundException fnf1) {
                        // A read or write error closes both buffered streams and reports false;
                        // the partial target file is left in place.
                        Log.e("Constraints", "copyDocument: file not found, " + src);
                        out.flush();
                        bufferedIn.close();
                        out.close();
                        return false;
                    } catch (IOException e) {
                        Log.e("Constraints", "copyDocument: " + e.toString());
                        out.flush();
                        bufferedIn.close();
                        out.close();
                        return false;
                    }
                    out.flush();
                    bufferedIn.close();
                    out.close();
                    in.close();
                    return true;
                } catch (FileNotFoundException fnfe) {
                    Log.e("Constraints", "copyDocument: file not found, " + src);
                    fnfe.printStackTrace();
                    out.flush();
                    throw null;
                } catch (IOException e) {
                    Log.e("Constraints", "copyDocument: " + e.toString());
                    out.flush();
                    throw null;
                }
            } catch (FileNotFoundException e) {
                Log.e("Constraints", "copyDocument: file not found, " + src);
                e.printStackTrace();
                throw null;
            } catch (IOException e) {
                Log.e("Constraints", "copyDocument: " + e.toString());
                throw null;
            }
        }

    }


}
