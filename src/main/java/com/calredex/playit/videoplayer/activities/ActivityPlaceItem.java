/*
 * Shows the photos and videos of one city, named by the "dCity" intent extra, in a four-column
 * grid. Full-width Header rows group the ContentItem cells by day and place, and the user can
 * select cells to delete, hide, move, copy, rename, share or inspect them. Records come from the
 * place database through PlaceDbManager.getMediaOfCity, or from PlaceFragment's cityMediaJson
 * snapshot while its task runs; generateItems turns them into the static items list, and setData
 * hands a copy of that list to SubPlaceAnimatedRecyclerAdapter. The selection lives in two
 * parallel lists, selectedImages and positions, which onLongClick and onClick fill and
 * clearSlections empties. File actions then bring the place database, the StorageUtils entries and
 * the "icdir"/"vcdir" preference lists in line with the disk, and set "isAlbumChanged" so that
 * onResume reloads the grid.
 */
package com.calredex.playit.videoplayer.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.silvestrpredko.dotprogressbar.DotProgressBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pesonal.adsdk.AppManage;
import com.calredex.playit.videoplayer.DbHelper.PlaceDbHelper;
import com.calredex.playit.videoplayer.DbHelper.PlaceDbManager;
import com.calredex.playit.videoplayer.R;
import com.calredex.playit.videoplayer.adapters.SubPlaceAnimatedRecyclerAdapter;
import com.calredex.playit.videoplayer.fragments.AlbumFragment;
import com.calredex.playit.videoplayer.fragments.PlaceFragment;
import com.calredex.playit.videoplayer.models.ChangedDirectory;
import com.calredex.playit.videoplayer.models.ContentItem;
import com.calredex.playit.videoplayer.models.Header;
import com.calredex.playit.videoplayer.models.ListItems;
import com.calredex.playit.videoplayer.models.PlacesImages;
import com.calredex.playit.videoplayer.utils.AppUtils;
import com.calredex.playit.videoplayer.utils.Constants;
import com.calredex.playit.videoplayer.utils.DBHelper;
import com.calredex.playit.videoplayer.utils.DialogDismiss;
import com.calredex.playit.videoplayer.utils.LoadLocation;
import com.calredex.playit.videoplayer.utils.PlacesPhotoandVideo;
import com.calredex.playit.videoplayer.utils.RandomStringGenerator;
import com.calredex.playit.videoplayer.utils.StorageUtils;
import com.calredex.playit.videoplayer.videoplayer.ActivityPlayer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import yogesh.firzen.filelister.FileListerDialog;
import yogesh.firzen.filelister.OnFileSelectedListener;

/**
 * setData hands this activity to the adapter twice, and onClick and onLongClick dispatch on the
 * view id. For the grid cells frmAlbum and llSelected, the view tag holds the index into items.
 */
public class ActivityPlaceItem extends AppCompatActivity
        implements
        View.OnLongClickListener,
        View.OnClickListener {
    /**
     * Flat list of Header and ContentItem rows in display order, rebuilt from scratch by
     * generateItems. The cell tags and the positions list index into it. Being static, it is one
     * list for the whole class and is reachable from other classes.
     */
    public static ArrayList<ListItems> items;
    /**
     * Built by setData only when items is not empty. The span lookup, the search box and every
     * action that refreshes the grid call it, so they depend on setData having run first.
     */
    public static SubPlaceAnimatedRecyclerAdapter placeItemAdapter;
    /**
     * Raw records for the current city. onClick passes the index of the tapped file in this list
     * to ActivityPlaceShow2 as "placePos".
     */
    public static ArrayList<PlacesImages> placesImages;
    /**
     * Read from the "dCity" extra in onCreate. It is used as the toolbar title and as the key for
     * getMediaOfCity.
     */
    public static String city;
    public LinearLayout adContainer;
    /**
     * Info dialog built on each "info" menu choice; its OK button dismisses it.
     */
    public Dialog infod;
    /**
     * Set by a long press and cleared when the selection empties. While it is true, a tap on a
     * cell adds that cell to the selection instead of opening it.
     */
    public boolean isSelection;
    public static ArrayList<ListItems> itemSelect = new ArrayList<>();
    /**
     * Kept parallel to selectedImages: positions.get(i) is the items index of
     * selectedImages.get(i). onLongClick, onClick and selectAll append to both lists together, and
     * llSelected removes from both at the same index.
     */
    public ArrayList<Integer> positions = new ArrayList<>();
    public GridLayoutManager manager;
    /**
     * Index of the cell last tapped or long-pressed in selection mode. Rename acts on this cell,
     * not on the whole selection.
     */
    public int position;
    /**
     * Number of ContentItem rows made by generateItems, with headers not counted. It is the
     * denominator of the "selected/total" label in tvCount.
     */
    public static int counts;
    /**
     * Set to true just before ActivityPlaceShow2 is opened for an image.
     */
    public static boolean isPlace = false;
    public StorageUtils storageUtils;
    public Toolbar toolbar;
    /**
     * Scratch list that is read from the "icdir" or "vcdir" preference as JSON, has
     * ChangedDirectory entries appended and is written back. It is reloaded before each use.
     */
    public ArrayList<ChangedDirectory> directories;
    /**
     * Editor on the default shared preferences, created in onCreate. Every write in this class is
     * followed by apply.
     */
    public SharedPreferences.Editor prefsEditor;
    /**
     * Items chosen in selection mode. Delete, private, info, rename, share and copyTo read this
     * list; moveTO walks positions instead.
     */
    public ArrayList<ListItems> selectedImages = new ArrayList<>();
    public TextView tvCount;

    public RecyclerView rvGallery;

    /**
     * Icons on the llOptions bar, shown only in selection mode. ivBack leaves selection mode, and
     * the others run the actions in onClick.
     */
    public ImageView ivBack, ivDelete, ivPrivate, ivMore;
    /**
     * Opened in onCreate before the first query. Every later lookup, insert, update and delete of
     * place rows goes through it.
     */
    public PlaceDbManager dbManager;
    public DotProgressBar progress;
    /**
     * Bar that replaces the toolbar while a selection exists. Each action that ends selection mode
     * hides it and shows the toolbar again.
     */
    public LinearLayout llOptions;

    private boolean copyFile(String sourcePath, String fileName, String destinationPath) {
        try {
            FileInputStream in = new FileInputStream(sourcePath);
            FileOutputStream out = new FileOutputStream(destinationPath);
            byte[] buffer = new byte[102400];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.flush();
            out.close();
            return true;
        } catch (FileNotFoundException e) {
            Log.e("tag", e.getMessage());
            return false;
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
            return false;
        }
    }

    public boolean handleMenuAction(View v, ArrayList<ListItems> itemSelect) {
        switch (v.getId()) {

        }
        return false;
    }

    public boolean handleMenuAction(View v) {
        if (selectedImages.isEmpty()) return false;
        return handleMenuAction(v, selectedImages);
    }

    /**
     * Background form of the ivPrivate action. Each selected file is copied to a hidden twin and
     * the original is deleted; only then is the twin recorded through DBHelper. The progress
     * dialog opens in onPreExecute, and the grid is refreshed and the dialog closed in
     * onPostExecute on the UI thread.
     */
    public class AddPrivateMultiple extends AsyncTask<Void, Void, Void> {
        /**
         * Created in onPreExecute and closed in onPostExecute, so doInBackground may use it only
         * in between.
         */
        public DBHelper dDbHelper;
        public Dialog dDialog;
        // Items made private in the background; onPostExecute drops them from items.
        public ArrayList<ListItems> done = new ArrayList<>();

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dDbHelper = new DBHelper(ActivityPlaceItem.this);
            dDialog = new Dialog(ActivityPlaceItem.this, R.style.CustomDialog);
            dDialog.setContentView(R.layout.superdialog_progress);
            // Not cancelable, so the user cannot touch the grid while files are being moved behind
            // it.
            dDialog.setCancelable(false);
            dDialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                // Walks the selection from the end. An original that cannot be deleted keeps its
                // place and its hidden copy is removed again.
                for (int i = selectedImages.size() - 1; i >= 0; i--) {
                    File file = new File(selectedImages.get(i).getAl_imagepath());
                    // The twin sits in the same folder as the original, under a random
                    // 30-character name from RandomStringGenerator with no extension.
                    File privateFile = new File(file.getParent() + File.separator + new RandomStringGenerator(30).nextString());
                    if (AppUtils.copyFileToOther(file.getAbsolutePath(), privateFile.getAbsolutePath())) {
                        // The copy reported success; this checks that the target file is really on
                        // disk before the original is removed.
                        if (privateFile.exists()) {
                            if (AppUtils.deleteFileList(ActivityPlaceItem.this, selectedImages.get(i))) {
                                // These three steps run only after the original is gone. The
                                // private record points at the twin, and the favorite entry and
                                // the place row are removed by the old id and the old path.
                                dDbHelper.addToPrivatePlace(selectedImages.get(i), privateFile.getAbsolutePath());
                                dDbHelper.removeFromFavorite(selectedImages.get(i).getId());
                                dbManager.deleteMediaOfPath(file.getAbsolutePath());
                                done.add(selectedImages.get(i));
                            } else {
                                privateFile.delete();
                            }
                        }
                    }
                }

            } catch (Exception e) {
                // An exception ends the loop early. Items already added to done are still removed
                // from the grid in onPostExecute.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dDbHelper.close();
            // Shared photo and album data are reloaded before AlbumFragment's adapter is notified,
            // so that the album screen shows the new counts.
            AppUtils.fetchPhotoData(ActivityPlaceItem.this);
            AppUtils.fetchAlbum(ActivityPlaceItem.this);
            AlbumFragment.adapterNew.notifyDataSetChanged();
            // removeAll matches by equals and takes away only the hidden ContentItem rows; Header
            // rows are left as they are here.
            items.removeAll(done);
            placeItemAdapter.filterNewData(items);
            placeItemAdapter.notifyDataSetChanged();
            clearSlections();
            DialogDismiss.dismissWithCheck(dDialog);
            Toast.makeText(ActivityPlaceItem.this, "Added to private", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilds the static items list and counts from the records in their given order. For each
     * record, the day is formatted and searched among the existing headers. A match inserts the
     * cell right after that header; otherwise a new header and the cell are appended at the end.
     * Matching compares only the date text, so records of the same day share the first header made
     * for that day, whatever their place. Every getDate must parse as a long, and area, state,
     * city and country must be non-null.
     */
    public static void generateItems(ArrayList<PlacesImages> placesImages) {

        items = new ArrayList<>();
        counts = 0;
        // These survive from one record to the next, but the header search below sets them again
        // before they are read.
        boolean isExisted = false;
        int index = 0;
        for (int i = 0; i < placesImages.size(); i++) {
            PlacesImages images = placesImages.get(i);
            if (i != 0) {
                String date1 = placesImages.get(i).getDate();
                // Dates shorter than 13 digits are taken as seconds and become milliseconds, e.g.
                // 1234567890 becomes 1234567890000 before getDate formats it.
                if (date1.length() < 13) {
                    date1 = date1 + "000";
                }
                String date = MainActivity.getDate(Long.parseLong(date1), "dd MMM yy");
                // look for an existing header of the same day
                int check = 0;
                // Each header passed without a match sets isExisted to false, and items holds at
                // least one header once i > 0, so a true value left from the previous record
                // cannot carry over.
                for (; check < items.size(); ) {
                    if (items.get(check) instanceof Header) {
                        if (((Header) items.get(check)).getDate().startsWith(date)) {
                            isExisted = true;
                            index = check;
                            break;
                        } else {
                            isExisted = false;
                        }
                    }
                    check++;
                }
                if (isExisted) {
                    ContentItem contentItem = new ContentItem();
                    contentItem.setTitle(images.getTitle());
                    // File.length gives 0 for a missing file. The size is stored as text and is
                    // later read back with Long.parseLong by MoveTask and the info dialog.
                    contentItem.setSize(String.valueOf(new File(images.getPath()).length()));
                    contentItem.setLast_modified(images.getDate());
                    contentItem.setChecked(false);
                    contentItem.setAl_imagepath(images.getPath());
                    contentItem.setMediaBucketId(images.getFolderId());
                    contentItem.setMediaParent(images.getFolderPath());
                    contentItem.setId(images.getId());
                    contentItem.setTakenMilli(images.getTakenMilli());
                    // Inserting at index + 1 puts the newest cell first under its header. With
                    // Header at 0, adding A, then B, then C gives Header, C, B, A.
                    items.add(index + 1, contentItem);
                    counts++;
                } else {
                    // Location text, traced from the branches below. Without an area: with no
                    // state, it is the country alone when city equals country, else
                    // "city,country"; with a state, it is "state,country" when city equals state,
                    // else "city,state,country". With an area: it is "area,state,country" when the
                    // state is non-empty and equals the city, "area,city,state,country" when the
                    // city differs from the country, and "area,country" otherwise. Example: area
                    // A, city C, state S, country K gives "A,C,S,K".
                    Header header = new Header();
                    if (images.getArea().isEmpty()) {
                        if (images.getState().isEmpty()) {
                            if (images.getCity().equals(images.getCountry())) {
                                header.setDate(date);
                                header.setLocation(images.getCountry());
                            } else {
                                header.setDate(date);
                                header.setLocation(images.getCity() + "," + images.getCountry());
                            }
                        } else if (images.getCity().equals(images.getState())) {
                            header.setDate(date);
                            header.setLocation(images.getState() + "," + images.getCountry());
                        } else {
                            header.setDate(date);
                            header.setLocation(images.getCity() + "," + images.getState() + "," + images.getCountry());
                        }
                    } else if (!images.getState().isEmpty() && images.getCity().equals(images.getState())) {
                        if (images.getArea().isEmpty()) {
                            header.setDate(date);
                            header.setLocation(images.getState() + "," + images.getCountry());
                        } else {
                            header.setDate(date);
                            header.setLocation(images.getArea() + "," + images.getState() + "," + images.getCountry());
                        }
                    } else if (!images.getCity().equals(images.getCountry())) {
                        header.setDate(date);
                        header.setLocation(images.getArea() + "," + images.getCity() + "," + images.getState() + "," + images.getCountry());
                    } else if (images.getArea().isEmpty()) {
                        header.setDate(date);
                        header.setLocation(images.getCountry());
                    } else {
                        header.setDate(date);
                        header.setLocation(images.getArea() + "," + images.getCountry());
                    }
                    items.add(header);
                    ContentItem contentItem = new ContentItem();
                    contentItem.setTitle(images.getTitle());
                    contentItem.setSize(String.valueOf(new File(images.getPath()).length()));
                    contentItem.setLast_modified(images.getDate());
                    contentItem.setChecked(false);
                    contentItem.setAl_imagepath(images.getPath());
                    contentItem.setMediaBucketId(images.getFolderId());
                    contentItem.setMediaParent(images.getFolderPath());
                    contentItem.setId(images.getId());
                    contentItem.setTakenMilli(images.getTakenMilli());
                    items.add(contentItem);
                    counts++;
                }
            } else {
                String date1 = placesImages.get(i).getDate();
                if (date1.length() < 13) {
                    date1 = date1 + "000";
                }
                String date = MainActivity.getDate(Long.parseLong(date1), "dd MMM yy");
                Header header = new Header();
                if (images.getArea().isEmpty()) {
                    if (images.getState().isEmpty()) {
                        if (images.getCity().equals(images.getCountry())) {
                            header.setDate(date);
                            header.setLocation(images.getCountry());
                        } else {
                            header.setDate(date);
                            header.setLocation(images.getCity() + "," + images.getCountry());
                        }
                    } else if (images.getCity().equals(images.getState())) {
                        header.setDate(date);
                        header.setLocation(images.getState() + "," + images.getCountry());
                    } else {
                        header.setDate(date);
                        header.setLocation(images.getCity() + "," + images.getState() + "," + images.getCountry());
                    }
                } else if (!images.getState().isEmpty() && images.getCity().equals(images.getState())) {
                    if (images.getArea().isEmpty()) {
                        header.setDate(date);
                        header.setLocation(images.getState() + "," + images.getCountry());
                    } else {
                        header.setDate(date);
                        header.setLocation(images.getArea() + "," + images.getState() + "," + images.getCountry());
                    }
                } else if (!images.getCity().equals(images.getCountry())) {
                    header.setDate(date);
                    header.setLocation(images.getArea() + "," + images.getCity() + "," + images.getState() + "," + images.getCountry());
                } else if (images.getArea().isEmpty()) {
                    header.setDate(date);
                    header.setLocation(images.getCountry());
                } else {
                    header.setDate(date);
                    header.setLocation(images.getArea() + "," + images.getCountry());
                }
                items.add(header);
                ContentItem contentItem = new ContentItem();
                contentItem.setTitle(images.getTitle());
                contentItem.setSize(String.valueOf(new File(images.getPath()).length()));
                contentItem.setLast_modified(images.getDate());
                contentItem.setChecked(false);
                contentItem.setAl_imagepath(images.getPath());
                contentItem.setMediaBucketId(images.getFolderId());
                contentItem.setMediaParent(images.getFolderPath());
                contentItem.setId(images.getId());
                contentItem.setTakenMilli(images.getTakenMilli());
                items.add(contentItem);
                counts++;
            }
        }
    }

    /**
     * On leaving, a new LoadLocation run is started on PlaceFragment so the place list is
     * reloaded. setData also lands here when no items are found.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // An AsyncTask instance can execute only once, so a fresh LoadLocation is stored in
        // PlaceFragment's static field and started each time this screen closes.
        PlaceFragment.LoadLocation = new LoadLocation(this);
        PlaceFragment.LoadLocation.execute();
    }


    /**
     * Reload task: the progress bar is shown on the UI thread before doInBackground and hidden
     * after it. The list itself is rebuilt by the Runnable that loadImages posts.
     */
    public class FetchPlaceItem extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... voids) {
            // The same data-source rule as onCreate: use the cityMediaJson snapshot while PlaceFragment's
            // task runs, otherwise query the database. loadImages builds the list and sets the
            // adapter on the UI thread.
            if (!PlaceFragment.isTaskRunning) {
                loadImages();
            } else {
                // The anonymous TypeToken subclass keeps the generic type, so Gson produces an
                // ArrayList of PlacesImages rather than of maps.
                placesImages = new Gson().fromJson(PlaceFragment.cityMediaJson, new TypeToken<ArrayList<PlacesImages>>() {
                }.getType());
                Log.d("dJson1", "doInBackground: " + PlaceFragment.cityMediaJson);
                loadImages();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progress.setVisibility(View.GONE);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen, with the display kept on while this activity is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.placeactivity_place);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        rvGallery = findViewById(R.id.rvGallery);
        progress = findViewById(R.id.progress);

        llOptions = findViewById(R.id.llOptions);
        tvCount = findViewById(R.id.tvCount);
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        ivDelete = findViewById(R.id.ivDelete);
        ivDelete.setMaxWidth(ivDelete.getHeight());
        ivDelete.setOnClickListener(this);
        ivPrivate = findViewById(R.id.ivPrivate);
        ivPrivate.setOnClickListener(this);
        ivMore = findViewById(R.id.ivMore);
        ivMore.setOnClickListener(this);
        storageUtils = new StorageUtils(this);
        prefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        // With 4 spans, a row whose view type is 0 takes all four columns and any other row takes
        // one cell, so those rows span the grid and the cells fill four per line.
        manager = new GridLayoutManager(this, 4);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return placeItemAdapter.getItemViewType(position) == 0 ? 4 : 1;
            }
        });

        adContainer = findViewById(R.id.adContainer);

        // The database must be open before loadImages runs below, because loadImages queries it at
        // once when PlaceFragment's task is idle.
        dbManager = new PlaceDbManager(ActivityPlaceItem.this);
        dbManager.open();
        rvGallery.setLayoutManager(manager);
        placesImages = new ArrayList<>();
        city = getIntent().getStringExtra("dCity");
        getSupportActionBar().setTitle(city);
        getSupportActionBar().setElevation(15);
        // While PlaceFragment's location task is still running, the list comes from its JSON
        // snapshot cityMediaJson. Otherwise it is queried from the place database by city.
        if (!PlaceFragment.isTaskRunning) {
            loadImages();
        } else {
            // On this path the list is built and bound right here on the UI thread. The other path
            // goes through loadImages, whose runOnUiThread runs the work at once when called from
            // the UI thread.
            progress.setVisibility(View.VISIBLE);
            placesImages = new Gson().fromJson(PlaceFragment.cityMediaJson, new TypeToken<ArrayList<PlacesImages>>() {
            }.getType());
            generateItems(placesImages);
            setData();
        }
    }

    /**
     * Queries the database only when PlaceFragment's task is not running. Otherwise the current
     * placesImages is rebuilt as it is. Building the list and binding the adapter are posted to
     * the UI thread, because setData touches views.
     */
    public void loadImages() {
        // When PlaceFragment's task is running, the list already in placesImages is reused;
        // onCreate and FetchPlaceItem load it from cityMediaJson before calling here.
        if (!PlaceFragment.isTaskRunning)
            placesImages = (dbManager.getMediaOfCity(city));
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    generateItems(placesImages);
                    setData();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The adapter gets a copy of items, so the adapter's own filtering leaves items untouched.
     * Actions that change items push the new state with filterNewData.
     */
    public void setData() {
        if (items.size() > 0) {
            placeItemAdapter = new SubPlaceAnimatedRecyclerAdapter(this, new ArrayList<>(items), this, this);
            rvGallery.setAdapter(placeItemAdapter);
            if (progress.getVisibility() == View.VISIBLE) {
                progress.setVisibility(View.GONE);
            }
            return;
        }
        // An empty result shows a toast, detaches the adapter, hides the progress bar and then
        // closes the screen through onBackPressed.
        Toast.makeText(this, "Items not found", Toast.LENGTH_SHORT).show();
        rvGallery.setAdapter(null);
        if (progress.getVisibility() == View.VISIBLE) {
            progress.setVisibility(View.GONE);
        }
        onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Does nothing when selectedImages is already empty, and positions and the bar are then left
     * as they are. Otherwise each stored index is unchecked, positions is emptied, and the toolbar
     * replaces the options bar.
     */
    public void clearSlections() {

        if (selectedImages.size() > 0) {
            selectedImages.clear();
            if (positions.size() > 0) {

                for (int i = 0; i < positions.size(); i++) {
                    // An index may no longer fit items after rows were removed by delete or
                    // private; the exception is swallowed and the next index is tried.
                    try {
                        items.get(positions.get(i)).setChecked(false);
                    } catch (Exception ignored) {
                    }
                    placeItemAdapter.notifyDataSetChanged();
                }
                positions.clear();
            }
            llOptions.setVisibility(View.GONE);
            toolbar.setVisibility(View.VISIBLE);
            isSelection = false;
        }
    }

    /**
     * Each keystroke asks the adapter to filter the full items list against the text. Submit
     * returns false, so SearchView handles it by default. setIconified(false) opens the search
     * field expanded at once.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        MenuItem myActionMenuItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) myActionMenuItem.getActionView();
        searchView.setQueryHint("Search...");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                placeItemAdapter.placeFilter(items, s);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }
        });
        searchView.setIconified(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen the same way the back key does, which also
        // restarts LoadLocation.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // Delete, private and move set "isAlbumChanged" to true; this method only reads the flag,
        // so the reload happens on every resume while the flag stays set.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("isAlbumChanged", false)) {
            loadImages();
        }
        super.onResume();
    }

    public class MoveTask extends AsyncTask<Void, String, Boolean> {

        /**
         * When started by copyTo, this is the same list object as selectedImages, so
         * clearSlections in onPostExecute empties it too.
         */
        public final ArrayList<ListItems> docs;
        public final String toDoc;
        public NotificationChannel notificationChannel = null;
        /**
         * Number of docs started so far. doInBackground increments it before each doc, and
         * onProgressUpdate divides it by dDocCount for the overall bar.
         */
        public int count = 0;
        public NotificationManager notify;
        public Notification.Builder notification;
        public Dialog dialog;
        /**
         * tempName remembers the first file name seen by onProgressUpdate; folderId holds the
         * bucket id last computed for a copied file.
         */
        public String folderId = null, tempName;
        public TextView name, totFiles, totSize, from, to, txtTitle, curFile, totFile, curProg, totProg;
        public ProgressBar current, total;
        public int dDocCount;
        public boolean isExist = false;
        public boolean deleteAfter;
        public Button cancel, background;


        public MoveTask(ArrayList<ListItems> docs, String toDoc, boolean deleteAfter) {
            this.docs = docs;
            this.toDoc = toDoc;
            this.deleteAfter = deleteAfter;
            Log.d("movetask", "run");
        }


        @Override
        @SuppressLint("WrongConstant")
        public void onPreExecute() {
            notification = new Notification.Builder(ActivityPlaceItem.this);
            notify = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // The channel object exists only on API 26 and later. It is registered and bound to
            // the builder on the first progress update.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                notificationChannel = new NotificationChannel("1", "progress", NotificationManager.IMPORTANCE_LOW);

            // Tapping the notification fires an empty Intent through this PendingIntent.
            notification.setContentIntent(PendingIntent.getActivity(ActivityPlaceItem.this, 0, new Intent(), 0));
            dialog = new Dialog(ActivityPlaceItem.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.placeprogress_dialog);
            dialog.setCanceledOnTouchOutside(false);
            LinearLayout ll = dialog.findViewById(R.id.llProgress);
            ll.setBackgroundColor(getResources().getColor(R.color.colorAccent));

            // Both branches set dDocCount to docs.size().
            if (docs.size() == 1) {
                dDocCount = 1;
            } else {
                dDocCount = docs.size();
            }

            name = dialog.findViewById(R.id.name);
            totFiles = dialog.findViewById(R.id.totFiles);
            totSize = dialog.findViewById(R.id.totSize);
            from = dialog.findViewById(R.id.from);
            to = dialog.findViewById(R.id.to);
            txtTitle = dialog.findViewById(R.id.txtTitle);
            if (deleteAfter) txtTitle.setText("Moving");
            else txtTitle.setText("Copying");
            curFile = dialog.findViewById(R.id.curFile);
            curProg = dialog.findViewById(R.id.curProg);
            totFile = dialog.findViewById(R.id.totFile);
            totProg = dialog.findViewById(R.id.totProg);
            current = dialog.findViewById(R.id.current);
            total = dialog.findViewById(R.id.total);
            background = dialog.findViewById(R.id.background);
            // "Background" only hides the dialog; the task keeps running, and the notification
            // still shows progress.
            background.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        /**
         * Copies one file into the parent folder of to, under the source file's own name. If that
         * name is taken, up to 32 names of the form "name (n).ext" are tried, e.g. "IMG.jpg" then
         * "IMG (1).jpg", "IMG (2).jpg". Returns false when the folder cannot be made, no free name
         * is found or an IOException occurs, and true once all bytes are written and flushed.
         */
        public boolean copyFile(File from, File to) throws IOException {

            String path = to.getPath();
            // The folder is the path of to up to its last '/', so to must contain '/';
            // copyFileOrDirectory passes dstDir plus the source name.
            File dir = new File(path.substring(0, path.lastIndexOf('/')));
            BufferedInputStream bis = null;
            BufferedOutputStream bos = null;
            try {
                FileInputStream fis = new FileInputStream(from);
                try {
                    boolean fileMade = true;
                    if (!dir.exists())
                        fileMade = dir.mkdirs();
                    if (!fileMade)
                        return false;
                    File saveFile;
                    String toFileGiven = null;
                    // toFileGiven is null here, so the target always keeps the source file's name.
                    if (!TextUtils.isEmpty(toFileGiven))
                        saveFile = new File(dir, toFileGiven + "." + StorageUtils.getExtFromFilename(from.getName()));
                    else
                        saveFile = new File(dir, from.getName());
                    String noXFN = from.getAbsolutePath().substring(0, from.getAbsolutePath().lastIndexOf('.'));
                    String noXTN = noXFN.substring(noXFN.lastIndexOf('/') + 1);
                    int i = 0;
                    // pick a free "name (n).ext" when the target already exists
                    while (saveFile.exists() && i < 32) {
                        from.getName();
                        saveFile = TextUtils.isEmpty(StorageUtils.getExtFromFilename(from.getName())) ?
                                new File(dir, !TextUtils.isEmpty(noXTN) ? noXTN + " (" + (++i) + ")" : from.getName())
                                : new File(dir, !TextUtils.isEmpty(noXTN) ? noXTN + " (" + (++i) + ")" + "." + StorageUtils.getExtFromFilename(from.getName()) : from.getName());
                    }
                    // createNewFile returns false when the last candidate still exists, e.g. after
                    // 32 taken names, and the copy is skipped.
                    if (saveFile.createNewFile()) {

                        int max = 100;
                        long progress = 0;
                        int read;
                        // totalBytes is the byte sum of every doc in the task, not just this file. It
                        // is shown as the total size. Every getSize value must parse as a long.
                        long totalBytes = 0;
                        if (docs.size() != 1)
                            for (int j = 0; j < docs.size(); j++) {
                                totalBytes += Long.parseLong(docs.get(j).getSize());
                            }
                        else {
                            totalBytes += Long.parseLong(docs.get(0).getSize());
                        }
                        if (docs.size() == 1 && dDocCount > 1 && count >= 1) {
                            count++;
                        }
                        // A zero-length file makes the first read return -1, so the loop body and
                        // its division by length never run.
                        long length = from.length();
                        bos = new BufferedOutputStream(new FileOutputStream(saveFile));
                        bis = new BufferedInputStream(new FileInputStream(from));
                        byte[] buff = new byte[100 * 1024];
                        while ((read = bis.read(buff, 0, buff.length)) != -1) {
                            bos.write(buff, 0, read);
                            progress += read;
                            // The seven values are: percent of this file (100 * bytes / length,
                            // e.g. 51200 of 204800 gives 25), file length, dDocCount, file name,
                            // totalBytes, source path and target folder. onProgressUpdate reads
                            // them by these indices.
                            publishProgress(String.valueOf((max * progress) / length), String.valueOf(length), String.valueOf(dDocCount), from.getName(), String.valueOf(totalBytes), from.getPath(), dir.getPath());
                        }
                        bos.flush();
                        bis.close();
                        bos.close();
                        fis.close();
                        return true;
                    } else {
                        return false;
                    }
                } catch (FileNotFoundException e) {
                    Log.e("Constraints", "copyDocument: file not found, " + from);
                    e.printStackTrace();
                    return false;
                } catch (IOException e) {
                    Log.e("Constraints", "copyDocument: " + e.toString());
                    return false;
                } finally {
                    try {
                        bos.flush();
                        bis.close();
                        bos.close();
                    } catch (Throwable error) {
                        error.printStackTrace();
                    }
                }
            } catch (FileNotFoundException e) {
                Log.e("Constraints", "copyDocument: file not found, " + from);
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                Log.e("Constraints", "copyDocument: " + e.toString());
                return false;
            }
        }

        /**
         * For a directory source, only an empty directory is recreated under dstDir; a directory
         * with entries copies nothing. For a file, after a successful copyFile, a file whose path
         * does not end in .mp4, .mkv, .wmv or .3gp is broadcast as "img", added to "icdir" and,
         * when the source has a place row, given a row of its own. Every copied file, image or
         * not, is then broadcast as "vid" and added to "vcdir". Exceptions are logged here and do
         * not reach doInBackground.
         */
        public void copyFileOrDirectory(String srcDir, String dstDir) {

            try {
                File src = new File(srcDir);
                File dst = new File(dstDir, src.getName());
                if (!new File(dstDir).exists()) {
                    // isExist records whether dstDir already existed and is only logged.
                    isExist = false;
                } else {
                    isExist = true;
                }
                Log.d("Exist?", isExist + "");
                if (src.isDirectory()) {
                    String[] files = src.list();
                    if (files.length == 0) {
                        dst.mkdirs();
                    }
                } else if (copyFile(src, dst)) {
                    Log.d("Copied", "Successfully");
                    ChangedDirectory directory = new ChangedDirectory();
                    directory.setFolder(new File(toDoc).getName());
                    directory.setExisted(true);
                    if (!srcDir.endsWith(".mp4") && !srcDir.endsWith(".mkv") && !srcDir.endsWith(".wmv") && !srcDir.endsWith(".3gp")) {
                        storageUtils.broadcastUri(dst, "img");
                        directories = (new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(ActivityPlaceItem.this).getString("icdir", null), new TypeToken<ArrayList<ChangedDirectory>>() {
                        }.getType()));
                        if (directories == null) directories = new ArrayList<>();
                        folderId = storageUtils.getBucketId(dst.getAbsolutePath(), new File(toDoc).getName(), "img");
                        directory.setFolderId(folderId);
                        directories.add(directory);
                        prefsEditor.putString("icdir", new Gson().toJson(directories));
                        prefsEditor.apply();
                        // The copy's place row repeats the source row's id, area, city, state,
                        // country and type, with the name, path, size, folder and modified time
                        // taken from the new file.
                        Cursor cursor = dbManager.getMediaInfo(src.getAbsolutePath());
                        if (cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            String area, city, state, country, type;
                            int id;
                            area = cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_AREA));
                            city = cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_CITY));
                            state = cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_STATE));
                            country = cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_COUNTRY));
                            type = cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_TYPE));
                            id = cursor.getInt(cursor.getColumnIndex(PlaceDbHelper.COLUMN_ID));
                            File child = new File(dst.getAbsolutePath());
                            File parent = dst.getParentFile();
                            dbManager.insert(id, child.getName(), dst.getAbsolutePath(), String.valueOf(dst.length()), parent.getName(), folderId, parent.getAbsolutePath(), area, city, state, country, String.valueOf(child.lastModified()), type);
                        }
                        cursor.close();
                    }
                    storageUtils.broadcastUri(dst, "vid");
                    directories = (new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(ActivityPlaceItem.this).getString("vcdir", null), new TypeToken<ArrayList<ChangedDirectory>>() {
                    }.getType()));
                    if (directories == null) directories = new ArrayList<>();
                    folderId = storageUtils.getBucketId(dst.getAbsolutePath(), new File(toDoc).getName(), "vid");
                    directory.setFolderId(folderId);
                    directories.add(directory);
                    prefsEditor.putString("vcdir", new Gson().toJson(directories));
                    prefsEditor.apply();
                    Cursor cursor = dbManager.getMediaInfo(src.getAbsolutePath());
                    cursor.getCount();
                    cursor.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Error", e.toString());
            }
        }

        @Override
        public Boolean doInBackground(Void... v) {
            // errors turns true only when an exception escapes the body; copyFileOrDirectory
            // catches its own, so in copy mode errors stays false.
            boolean errors = false;
            for (ListItems doc : docs) {
                // count is increased before each doc is processed. During the first file the
                // overall progress therefore already reads 1/dDocCount.
                count++;
                try {
                    if (deleteAfter) {
                        String path = doc.getAl_imagepath();
                        File file1 = new File(toDoc + "/" + doc.getTitle());
                        if (!path.endsWith(".mp4") && !path.endsWith(".mkv") && !path.endsWith(".wmv") && !path.endsWith(".3gp"))
                            storageUtils.broadcastUri(file1, "img");
                        storageUtils.broadcastUri(file1, "vid");
                    } else {
                        copyFileOrDirectory(doc.getAl_imagepath(), toDoc);
                    }

                } catch (Exception e) {
                    Log.w("Constraints", "Failed to move " + doc);
                    errors = true;
                }
            }

            return errors;
        }


        @Override
        public void onPostExecute(Boolean errors) {
            // The builder changes below are not posted again; cancel(0) removes the progress
            // notification, which uses id 0.
            dialog.dismiss();
            notification.setAutoCancel(true);
            notification.setOngoing(false);
            notification.setContentText("Copied File Successful");

            notify.cancel(0);
            clearSlections();
        }

        /**
         * The overall percent is count * 100 / dDocCount, e.g. count 2 of 4 docs gives 50. With a
         * single doc, the overall bar copies the current-file percent instead.
         */
        @Override
        public void onProgressUpdate(String... values) {
            boolean isNewFile = false;
            int pForCurFile = (int) Long.parseLong(values[0]);
            long pForCurFileT = Long.parseLong(values[0]);
            int max = 100;
            int pForTotFile = (count * max / Integer.parseInt(values[2]));
            int fileCount = count;
            String curFile1 = values[3];
            int totFile1 = Integer.parseInt(values[2]);
            String fromPath1 = values[5];
            String toPath1 = values[6];
            String fileSize = Formatter.formatFileSize(ActivityPlaceItem.this, Long.parseLong(values[4]));
            // tempName is set on the first update and never changed afterwards, so isNewFile is
            // true only for that first update, and the notification is built and posted once per
            // task.
            if (TextUtils.isEmpty(tempName)) {
                tempName = curFile1;
                isNewFile = true;
            } else if (curFile1.equals(tempName))
                isNewFile = false;
            name.setText(curFile1);
            totFiles.setText(totFile1 + "");
            totSize.setText(fileSize);
            from.setText(fromPath1);
            to.setText(toPath1);
            curFile.setText(curFile1);
            curProg.setText(pForCurFileT + "%");
            totFile.setText(fileCount + "/" + totFile1);
            current.setProgress(pForCurFile);
            if (totFile1 > 1) {
                total.setProgress(pForTotFile);
                totProg.setText(pForTotFile + "%");
            } else {
                total.setProgress(pForCurFile);
                totProg.setText(pForCurFile + "%");
            }
            // The notification title is updated on every call but shown only when notify is called
            // below.
            if (deleteAfter)
                notification.setContentTitle("Moving " + totFile1 + " Files");
            else
                notification.setContentTitle("Copying " + curFile1 + "   Total " + totFile1 + " Files");
            if (isNewFile) {
                notification.setAutoCancel(false);
                notification.setSmallIcon(R.drawable.ic_launcher);
                notification.setOngoing(true);
                notification.setContentText(curFile1);
                // On API 26 and later, a notification must name a registered channel, so the
                // channel is created before the first notify.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notification.setChannelId("1");
                    notify.createNotificationChannel(notificationChannel);
                }
                notify.notify(0, notification.build());
            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Plain tap on a grid cell. In selection mode it adds the cell to both selection
            // lists. Otherwise a file whose lowercased path does not end in an image extension
            // opens in ActivityPlayer, e.g. "clip.MP4", while "a.JPG" opens ActivityPlaceShow2.
            case R.id.frmAlbum: {
                int p = (Integer) view.getTag();
                if (isSelection) {
                    selectedImages.add(items.get(p));
                    positions.add(p);
                    items.get(p).setChecked(true);
                    placeItemAdapter.notifyDataSetChanged();
                    position = p;
                    tvCount.setText(selectedImages.size() + "/" + counts);
                    return;
                }
                placesImages.size();
                String path = items.get(p).getAl_imagepath();
                if (!path.toLowerCase().endsWith(".jpg") && !path.toLowerCase().endsWith("jpeg")
                        && !path.toLowerCase().endsWith(".png")
                        && !path.toLowerCase().endsWith(".gif")
                        && !path.toLowerCase().endsWith(".webp")) {
                    Intent playerIntent = new Intent(this, ActivityPlayer.class);
                    playerIntent.putExtra("video_path", new File(items.get(p).getAl_imagepath()).getAbsolutePath());
                    // "SINGAL" is the value ActivityPlayer receives under "FROM".
                    playerIntent.putExtra("FROM", "SINGAL");
                    startActivity(playerIntent);
                } else {
                    isPlace = true;
                    final Intent intent = new Intent(this, ActivityPlaceShow2.class);
                    // ActivityPlaceShow2 pages over placesImages, from this file's index there.
                    for (int i = 0; i < placesImages.size(); i++) {
                        // If the path appears more than once, the last match wins; if it is not
                        // found, "placePos" is not set.
                        if (placesImages.get(i).getPath().equals(path)) intent.putExtra("placePos", i);
                    }
                    intent.putExtra("folder_name", new File(items.get(p).getAl_imagepath()).getParentFile().getName());
                    intent.putExtra("folder_path", new File(items.get(p).getAl_imagepath()).getAbsolutePath());
                    intent.putExtra("image_name", new File(items.get(p).getAl_imagepath()).getName());
                    // The viewer opens from the AppManage callback, after the interstitial step
                    // finishes.
                    AppManage.getInstance(this).show_INTERSTIAL(this, new AppManage.MyCallback() {
                        @Override
                        public void callbackCall() {
                            startActivity(intent);
                        }
                    });
                }
                break;
            }
            case R.id.ivBack:
                findViewById(R.id.ivBack).startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce));
                clearSlections();
                break;
            // Asks for confirmation; all work happens in the YES handler.
            case R.id.ivDelete:
                findViewById(R.id.ivDelete).startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce));
                AlertDialog.Builder builder = new AlertDialog.Builder(ActivityPlaceItem.this);
                builder.setTitle("Delete");
                builder.setMessage("Are you sure you want to delete?");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // positions.get(i) relies on positions and selectedImages having the same
                        // length. Every deleted file, image or video, is pruned from items.
                        for (int i = 0; i < selectedImages.size(); i++) {
                            String from = selectedImages.get(i).getAl_imagepath();
                            File file = new File(from);
                            File parent = file.getParentFile();
                            String folderId;
                            // The extension decides whether the bucket id is looked up as "img" or
                            // "vid", from the file's current folder before deletion.
                            if (!from.endsWith(".mp4") && !from.endsWith(".mkv") && !from.endsWith(".wmv") && !from.endsWith(".3gp"))
                                folderId = storageUtils.getBucketId(file.getAbsolutePath(), parent.getName(), "img");
                            else
                                folderId = storageUtils.getBucketId(file.getAbsolutePath(), parent.getName(), "vid");
                            String mediaPath = "";
                            // The place row is removed before the file, so it is gone even when
                            // file.delete fails below.
                            Cursor cursor = dbManager.getMediaInfo(from);
                            if (cursor.getCount() > 0) {
                                cursor.moveToFirst();
                                mediaPath = cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_PATH));
                            }
                            if (!mediaPath.isEmpty()) {
                                dbManager.deleteMediaOfPath(mediaPath);
                            }
                            cursor.close();
                            if (file.delete()) {
                                positions.get(i);
                                final ChangedDirectory directory = new ChangedDirectory();
                                directory.setFolder(parent.getName());
                                try {
                                    // Only images are recorded in "icdir". Further down, every
                                    // deleted file, image or video, is recorded in "vcdir".
                                    if (!from.endsWith(".mp4") && !from.endsWith(".mkv") && !from.endsWith(".wmv") && !from.endsWith(".3gp")) {
                                        storageUtils.deleteData("img", from);
                                        directories = (new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(ActivityPlaceItem.this).getString("icdir", null), new TypeToken<ArrayList<ChangedDirectory>>() {
                                        }.getType()));
                                        if (directories == null)
                                            directories = new ArrayList<>();
                                        directory.setFolderId(folderId);
                                        directory.setExisted(true);
                                        directories.add(directory);
                                        prefsEditor.putString("icdir", new Gson().toJson(directories));
                                        prefsEditor.apply();
                                    }
                                    // drop the item, and its header when the header is left empty
                                    int index = 0;
                                    while (index < items.size()) {
                                        Log.d("Constraints", "onClick: " + items.size());
                                        if (items.get(index) instanceof ContentItem
                                                && ((ContentItem) items.get(index)).getAl_imagepath().equals(from)) {
                                            if (items.get(index - 1) instanceof Header) {
                                                if (index + 1 < items.size() && items.get(index + 1) instanceof Header) {
                                                    ArrayList<ListItems> delListItems = new ArrayList<>();
                                                    delListItems.add(items.get(index - 1));
                                                    delListItems.add(items.get(index));
                                                    items.removeAll(delListItems);
                                                    continue;
                                                }
                                            }
                                            if (items.get(index - 1) instanceof Header && index == items.size() - 1) {
                                                ArrayList<ListItems> delListItems = new ArrayList<>();
                                                delListItems.add(items.get(index - 1));
                                                delListItems.add(items.get(index));
                                                items.removeAll(delListItems);
                                                continue;
                                            }
                                            items.remove(index);
                                            continue;
                                        }
                                        index++;
                                    }
                                    index = 0;
                                    // The same pruning is applied to the shared list
                                    // PlacesPhotoandVideo.dDatess, so other screens built from it
                                    // drop the file too.
                                    while (index < PlacesPhotoandVideo.dDatess.size()) {
                                        if (PlacesPhotoandVideo.dDatess.get(index) instanceof ContentItem
                                                && ((ContentItem) PlacesPhotoandVideo.dDatess.get(index)).getAl_imagepath().equals(from)) {
                                            if (PlacesPhotoandVideo.dDatess.get(index - 1) instanceof Header
                                                    && (index + 1 >= PlacesPhotoandVideo.dDatess.size() || PlacesPhotoandVideo.dDatess.get(index + 1) instanceof Header)) {
                                                ArrayList<ListItems> delListItems = new ArrayList<>();
                                                delListItems.add(PlacesPhotoandVideo.dDatess.get(index - 1));
                                                delListItems.add(PlacesPhotoandVideo.dDatess.get(index));
                                                PlacesPhotoandVideo.dDatess.removeAll(delListItems);
                                                continue;
                                            }
                                            PlacesPhotoandVideo.dDatess.remove(index);
                                            continue;
                                        }
                                        index++;
                                    }
                                    storageUtils.deleteData("vid", from);
                                    directories = (new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(ActivityPlaceItem.this).getString("vcdir", null), new TypeToken<ArrayList<ChangedDirectory>>() {
                                    }.getType()));
                                    if (directories == null)
                                        directories = new ArrayList<>();
                                    directory.setFolderId(folderId);
                                    directory.setExisted(true);
                                    directories.add(directory);
                                    prefsEditor.putString("vcdir", new Gson().toJson(directories));
                                    prefsEditor.apply();
                                } catch (Exception e) {
                                    Log.d("delete", e.toString());
                                }
                            } else
                                Toast.makeText(ActivityPlaceItem.this, "Can't delete", Toast.LENGTH_SHORT).show();
                        }

                        Toast.makeText(ActivityPlaceItem.this, "Deleted successfully", Toast.LENGTH_SHORT).show();

                        positions.clear();
                        // The adapter holds a copy, so the pruned items list is pushed to it
                        // before the selection is cleared.
                        placeItemAdapter.filterNewData(items);
                        llOptions.setVisibility(View.GONE);
                        toolbar.setVisibility(View.VISIBLE);
                        // Makes onResume reload the grid from the database the next time this
                        // screen resumes.
                        prefsEditor.putBoolean("isAlbumChanged", true);
                        prefsEditor.apply();
                        clearSlections();

                    }
                });
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();

                break;
            // Runs the same copy, delete and record steps as AddPrivateMultiple, but on the UI
            // thread. It also prunes items and empty headers the way delete does. An exception for
            // one item shows a toast, and the loop goes on with the next item.
            case R.id.ivPrivate:
                findViewById(R.id.ivPrivate).startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce));
                DBHelper helper = new DBHelper(this);
                for (int i = 0; i < selectedImages.size(); i++) {
                    try {
                        File file = new File(selectedImages.get(i).getAl_imagepath());
                        File privateFile = new File(file.getParent() + File.separator + new RandomStringGenerator(30).nextString());
                        if (AppUtils.copyFileToOther(file.getAbsolutePath(), privateFile.getAbsolutePath())) {
                            if (privateFile.exists()) {
                                // An original that cannot be deleted stays listed and public; the
                                // hidden copy is removed again so no duplicate stays.
                                if (!AppUtils.deleteFileList(this, selectedImages.get(i))) {
                                    privateFile.delete();
                                    continue;
                                }
                                // Reached only after the original was deleted, so the private
                                // record always points at a twin whose original is gone.
                                helper.addToPrivatePlace(selectedImages.get(i), privateFile.getAbsolutePath());
                                helper.removeFromFavorite(selectedImages.get(i).getId());
                                String mediaPath = "";
                                Cursor cursor = dbManager.getMediaInfo(file.getAbsolutePath());
                                if (cursor.getCount() > 0) {
                                    cursor.moveToFirst();
                                    mediaPath = cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_PATH));
                                }
                                if (!mediaPath.isEmpty())
                                    dbManager.deleteMediaOfPath(mediaPath);
                                cursor.close();
                                // drop the item, and its header when the header is left empty
                                int index = 0;
                                while (index < items.size()) {
                                    Log.d("Constraints", "onClick: " + items.size());
                                    if (items.get(index) instanceof ContentItem
                                            && ((ContentItem) items.get(index)).getAl_imagepath().equals(file.getAbsolutePath())) {
                                        if (items.get(index - 1) instanceof Header) {
                                            if (index + 1 < items.size() && items.get(index + 1) instanceof Header) {
                                                ArrayList<ListItems> delListItems = new ArrayList<>();
                                                delListItems.add(items.get(index - 1));
                                                delListItems.add(items.get(index));
                                                items.removeAll(delListItems);
                                                continue;
                                            }
                                        }
                                        if (items.get(index - 1) instanceof Header && index == items.size() - 1) {
                                            ArrayList<ListItems> delListItems = new ArrayList<>();
                                            delListItems.add(items.get(index - 1));
                                            delListItems.add(items.get(index));
                                            items.removeAll(delListItems);
                                            continue;
                                        }
                                        items.remove(index);
                                        continue;
                                    }
                                    index++;
                                }
                            }
                        }
                    } catch (Exception e) {

                        Toast.makeText(this, "Something Wrong, Try again", Toast.LENGTH_SHORT).show();
                    }
                }
                placeItemAdapter.filterNewData(items);
                Toast.makeText(this, "Moved successfully", Toast.LENGTH_SHORT).show();
                llOptions.setVisibility(View.GONE);
                toolbar.setVisibility(View.VISIBLE);
                clearSlections();
                // The DBHelper is closed once after the whole selection is handled.
                helper.close();

                prefsEditor.putBoolean("isAlbumChanged", true);
                prefsEditor.apply();

                break;
            case R.id.ivMore:
                findViewById(R.id.ivMore).startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce));
                // Popup with info, moveTO, copyTo, rename, share and selectAll, all acting on the
                // current selection.
                final PopupMenu popupMenuPlace = new PopupMenu(this, ivMore);
                popupMenuPlace.getMenuInflater().inflate(R.menu.menu_place, popupMenuPlace.getMenu());
                popupMenuPlace.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @SuppressLint("ResourceType")
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        switch (menuItem.getItemId()) {
                            case R.id.info:
                                popupMenuPlace.dismiss();
                                infod = new Dialog(ActivityPlaceItem.this);
                                infod.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                infod.setContentView(R.layout.placedialog_info);
                                infod.setCanceledOnTouchOutside(true);
                                TextView txtName = infod.findViewById(R.id.tvName);
                                TextView lblPath = infod.findViewById(R.id.lblPath);
                                TextView txtPath = infod.findViewById(R.id.tvPath);
                                TextView txtSize = infod.findViewById(R.id.tvSize);
                                TextView txtFiles = infod.findViewById(R.id.tvFiles);
                                TextView lblModified = infod.findViewById(R.id.lblModified);
                                TextView lblFiles = infod.findViewById(R.id.lblFiles);
                                TextView lblName = infod.findViewById(R.id.lblName);
                                TextView txtMod = infod.findViewById(R.id.tvModified);
                                TextView infoOk = infod.findViewById(R.id.btnOk);

                                // For several items, only the count and the summed size are shown.
                                // Every getSize must parse as a long.
                                if (selectedImages.size() > 1) {
                                    lblPath.setVisibility(View.GONE);
                                    txtPath.setVisibility(View.GONE);
                                    txtMod.setVisibility(View.GONE);
                                    lblModified.setVisibility(View.GONE);
                                    long tSize = 0;
                                    for (int i = 0; i < selectedImages.size(); i++) {
                                        tSize += Long.parseLong(selectedImages.get(i).getSize());
                                    }

                                    lblName.setText("Total item selected");
                                    txtName.setText("" + selectedImages.size());
                                    txtSize.setText(Formatter.formatFileSize(ActivityPlaceItem.this, tSize));
                                    lblFiles.setVisibility(View.GONE);
                                    txtFiles.setVisibility(View.GONE);
                                } else {
                                    lblPath.setVisibility(View.VISIBLE);
                                    txtPath.setVisibility(View.VISIBLE);
                                    txtMod.setVisibility(View.VISIBLE);
                                    lblModified.setVisibility(View.VISIBLE);
                                    Bitmap image = null;
                                    String path = selectedImages.get(0).getAl_imagepath();
                                    txtName.setText(selectedImages.get(0).getTitle());
                                    txtPath.setText(path);
                                    txtSize.setText(Formatter.formatFileSize(ActivityPlaceItem.this, Long.parseLong(selectedImages.get(0).getSize())));
                                    try {
                                        // The full bitmap is decoded just to read its size. When
                                        // nothing is decoded, the dimension row is hidden.
                                        image = MediaStore.Images.Media.getBitmap(ActivityPlaceItem.this.getContentResolver(), Uri.fromFile(new File(path)));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    if (image != null) {
                                        float w = image.getWidth();
                                        float h = image.getHeight();
                                        txtFiles.setVisibility(View.VISIBLE);
                                        lblFiles.setVisibility(View.VISIBLE);
                                        DecimalFormat df = new DecimalFormat("#.#");
                                        float pixels = w * h;
                                        // Megapixels are w * h / (1000 * 1024), shown with one
                                        // decimal. Example: 4000 x 3000 gives 12,000,000 /
                                        // 1,024,000 = 11.72, shown as "4000.0x3000.0 (11.7mp)".
                                        float megapixl = pixels / (1000f * 1024f);
                                        String megapixl_round = df.format(megapixl);
                                        txtFiles.setText(w + "x" + h + " (" +
                                                megapixl_round + "mp)");
                                    } else {
                                        lblFiles.setVisibility(View.GONE);
                                        txtFiles.setVisibility(View.GONE);
                                    }
                                    String mod = selectedImages.get(0).getLast_modified();
                                    // Same seconds-to-milliseconds rule as generateItems,
                                    // formatted with date, time and AM/PM.
                                    txtMod.setText(MainActivity.getDate(Long.parseLong(mod.length() < 13 ? mod + "000" : mod), "dd/MM/yyyy hh:mm:ss a"));
                                }
                                infoOk.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        infod.dismiss();
                                    }
                                });
                                infod.show();
                                return true;
                            case R.id.moveTO:
                                final FileListerDialog fileListerDialog = FileListerDialog.createFileListerDialog(ActivityPlaceItem.this);
                                fileListerDialog.setTitle("Move to");
                                fileListerDialog.setDefaultDir(Environment.getExternalStorageDirectory());
                                fileListerDialog.setFileFilter(FileListerDialog.FILE_FILTER.DIRECTORY_ONLY);
                                fileListerDialog.show();
                                fileListerDialog.setOnFileSelectedListener(new OnFileSelectedListener() {
                                    @Override
                                    public void onFileSelected(File file, String path) {
                                        // Walks positions rather than selectedImages, so each pos
                                        // indexes items directly. Each file is renamed into the
                                        // chosen folder. On success, the list row, the
                                        // StorageUtils data, the preference lists and the place
                                        // row all get the new path.
                                        for (int i = 0; i < positions.size(); i++) {
                                            int pos = positions.get(i);
                                            String from = items.get(pos).getAl_imagepath();
                                            File parent1 = new File(from).getParentFile();
                                            String pathget = path + "/" + items.get(pos).getTitle();
                                            String folderId;
                                            // The bucket id is read from the old folder before the
                                            // move; it later goes into the `to` entry, which names
                                            // the old folder.
                                            if (pathget.endsWith(".mp4") || pathget.endsWith(".mkv") || pathget.endsWith(".wmv") || pathget.endsWith(".3gp"))
                                                folderId = storageUtils.getBucketId(new File(from).getAbsolutePath(), parent1.getName(), "vid");
                                            else
                                                folderId = storageUtils.getBucketId(new File(from).getAbsolutePath(), parent1.getName(), "img");
                                            if (new File(pathget).exists()) {
                                                String noXFN = pathget.substring(0, pathget.lastIndexOf('.'));
                                                String noXTN = noXFN.substring(noXFN.lastIndexOf('/') + 1);
                                                // file1 starts as the chosen folder itself, which
                                                // exists, so the loop runs at least once. Example:
                                                // "a.jpg" taken gives "a (1).jpg", then "a (2).jpg",
                                                // up to 32 tries.
                                                File file1 = new File(path);
                                                int number = 0;
                                                while (file1.exists() && number < 32) {
                                                    number++;
                                                    StorageUtils.getExtFromFilename(items.get(pos).getTitle());
                                                    file1 = new File(path,
                                                            noXTN + " (" + number + ")." + StorageUtils.getExtFromFilename(items.get(pos).getTitle()));
                                                    pathget = file1.getAbsolutePath();
                                                }
                                            }
                                            // File.renameTo only reports success or failure; a
                                            // failed move leaves the item untouched and shows "Not
                                            // moved".
                                            if (new File(from).renameTo(new File(pathget))) {

                                                items.get(pos).setAl_imagepath(pathget);
                                                items.get(pos).setTitle(new File(pathget).getName());
                                                Toast.makeText(ActivityPlaceItem.this, "Moved successfully", Toast.LENGTH_SHORT).show();

                                                // Two entries are appended per moved file: `to`
                                                // names the old folder with its old bucket id, and
                                                // `parent` names the destination folder with the
                                                // bucket id looked up at the new path.
                                                final ChangedDirectory to = new ChangedDirectory();
                                                final ChangedDirectory parent = new ChangedDirectory();
                                                to.setFolder(parent1.getName());
                                                to.setExisted(true);
                                                parent.setFolder(new File(path).getName());
                                                parent.setExisted(true);
                                                try {
                                                    String mediaBucketId;
                                                    if (pathget.endsWith(".mp4") || pathget.endsWith(".mkv") || pathget.endsWith(".wmv") || pathget.endsWith(".3gp")) {

                                                        storageUtils.updateData("vid", pathget, from);
                                                        directories = (new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(ActivityPlaceItem.this).getString("vcdir", null), new TypeToken<ArrayList<ChangedDirectory>>() {
                                                        }.getType()));
                                                        if (directories == null) {
                                                            directories = new ArrayList<>();
                                                        }
                                                        to.setFolderId(folderId);
                                                        mediaBucketId = storageUtils.getBucketId(new File(pathget).getAbsolutePath(), file.getName(), "vid");
                                                        parent.setFolderId(mediaBucketId);
                                                        directories.add(parent);
                                                        directories.add(to);
                                                        prefsEditor.putString("vcdir", new Gson().toJson(directories));
                                                        prefsEditor.apply();
                                                        Cursor cursor = dbManager.getMediaInfo(from);
                                                        if (cursor.getCount() > 0) {

                                                            cursor.moveToFirst();
                                                            dbManager.update(new File(pathget).getName(), pathget, file.getName(), mediaBucketId, file.getAbsolutePath(), cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_ID)));
                                                        }
                                                        cursor.close();
                                                        llOptions.setVisibility(View.GONE);
                                                        toolbar.setVisibility(View.VISIBLE);
                                                        popupMenuPlace.dismiss();
                                                    }
                                                    // There is no else, so this image block runs for
                                                    // videos as well, after the video block.
                                                    storageUtils.updateData("img", pathget, from);
                                                    directories = (new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(ActivityPlaceItem.this).getString("icdir", null), new TypeToken<ArrayList<ChangedDirectory>>() {
                                                    }.getType()));
                                                    if (directories == null) {
                                                        directories = new ArrayList<>();
                                                    }
                                                    to.setFolderId(folderId);
                                                    mediaBucketId = storageUtils.getBucketId(new File(pathget).getAbsolutePath(), file.getName(), "img");
                                                    parent.setFolderId(mediaBucketId);
                                                    directories.add(parent);
                                                    directories.add(to);
                                                    prefsEditor.putString("icdir", new Gson().toJson(directories));
                                                    prefsEditor.apply();
                                                    Cursor cursor = dbManager.getMediaInfo(from);
                                                    if (cursor.getCount() > 0) {
                                                        cursor.moveToFirst();
                                                        dbManager.update(new File(pathget).getName(), pathget, file.getName(), mediaBucketId, file.getAbsolutePath(), cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_ID)));
                                                    }
                                                    cursor.close();
                                                } catch (Exception e) {
                                                    Log.d("Constraints", "onFileSelected: " + e.toString());
                                                }
                                                llOptions.setVisibility(View.GONE);
                                                toolbar.setVisibility(View.VISIBLE);
                                                popupMenuPlace.dismiss();

                                            } else {
                                                Toast.makeText(ActivityPlaceItem.this, "Not moved", Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        clearSlections();
                                        prefsEditor.putBoolean("isAlbumChanged", true);
                                        prefsEditor.apply();
                                        placeItemAdapter.filterNewData(items);
                                    }
                                });

                                return true;
                            // Copies run in MoveTask with deleteAfter false, so the originals stay
                            // and the dialog shows "Copying".
                            case R.id.copyTo:
                                final FileListerDialog fileListerDialog1 = FileListerDialog.createFileListerDialog(ActivityPlaceItem.this);
                                fileListerDialog1.setTitle("Copy to");
                                fileListerDialog1.setFileFilter(FileListerDialog.FILE_FILTER.DIRECTORY_ONLY);
                                fileListerDialog1.setDefaultDir(Environment.getExternalStorageDirectory());
                                fileListerDialog1.show();
                                fileListerDialog1.setOnFileSelectedListener(new OnFileSelectedListener() {
                                    @Override
                                    public void onFileSelected(File file, String dest) {
                                        new MoveTask(selectedImages, dest, false).execute();
                                        popupMenuPlace.dismiss();
                                    }
                                });
                                return true;
                            case R.id.rename:
                                // Rename needs a single selection and acts on position, the last
                                // cell tapped or long-pressed.
                                if (selectedImages.size() >= 2) {
                                    popupMenuPlace.dismiss();
                                    Toast.makeText(ActivityPlaceItem.this, "Select only one image", Toast.LENGTH_SHORT).show();
                                    return true;
                                }
                                final Dialog rdialog = new Dialog(ActivityPlaceItem.this);
                                rdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                rdialog.setContentView(R.layout.superdialog_rename);
                                rdialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                rdialog.setCanceledOnTouchOutside(true);
                                final EditText editText = rdialog.findViewById(R.id.txtRename);
                                final String imagePath = items.get(position).getTitle();
                                // ext holds the title up to its last '.', e.g. "trip.jpg" gives
                                // "trip", and the field is prefilled with it.
                                final String ext = imagePath.substring(0, imagePath.lastIndexOf("."));
                                editText.setText(ext);
                                TextView txtCancel = rdialog.findViewById(R.id.tvCopyCancel);
                                TextView txtRename = rdialog.findViewById(R.id.txtDialogConfirm);
                                txtCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        rdialog.dismiss();
                                    }
                                });
                                txtRename.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Empty text and text equal to the current base name are
                                        // rejected with an inline error, and the dialog stays
                                        // open.
                                        if (editText.getText().toString().isEmpty()) {
                                            editText.setError("Enter new name first");
                                            return;
                                        } else if (editText.getText().toString().equals(ext)) {
                                            editText.setError("Enter different name");
                                            return;
                                        }
                                        String path = items.get(position).getAl_imagepath();
                                        String from = StorageUtils.getExtFromFilename(new File(path).getName());
                                        String parent = new File(path).getParentFile().getAbsolutePath();
                                        // The new path keeps the old extension. A taken name gets
                                        // the same " (n)" suffix loop as move, up to 32 tries.
                                        String pathget = parent + "/" + editText.getText().toString() + "." + from;
                                        if (new File(pathget).exists()) {
                                            String noXFN = pathget.substring(0, pathget.lastIndexOf('.'));
                                            String noXTN = noXFN.substring(noXFN.lastIndexOf('/') + 1);
                                            File file1 = new File(pathget);
                                            int number = 0;
                                            while (file1.exists() && number < 32) {
                                                number++;
                                                StorageUtils.getExtFromFilename(editText.getText().toString());
                                                file1 = new File(parent, noXTN + " (" + number + ")." + from);
                                                pathget = file1.getAbsolutePath();
                                            }
                                        }
                                        if (new File(path).renameTo(new File(pathget))) {
                                            try {
                                                // Images update StorageUtils, the list and the place
                                                // row, then return. Videos update StorageUtils and
                                                // fall through to the shared list update below,
                                                // which leaves the place row unchanged.
                                                if (!pathget.endsWith(".mp4") && !pathget.endsWith(".mkv") && !pathget.endsWith(".wmv") && !pathget.endsWith(".3gp")) {
                                                    storageUtils.updateData("img", pathget, path);
                                                    items.get(position).setChecked(false);
                                                    items.get(position).setAl_imagepath(pathget);
                                                    items.get(position).setTitle(editText.getText().toString() + "." + from);
                                                    placeItemAdapter.filterNewData(items);
                                                    Cursor cursor = dbManager.getMediaInfo(path);
                                                    if (cursor.getCount() > 0) {
                                                        cursor.moveToFirst();
                                                        dbManager.updateMedia(editText.getText().toString() + "." + from, pathget, cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_ID)));
                                                    }
                                                    cursor.close();
                                                    Toast.makeText(ActivityPlaceItem.this, "Renamed successfully", Toast.LENGTH_SHORT).show();
                                                    llOptions.setVisibility(View.GONE);
                                                    toolbar.setVisibility(View.VISIBLE);
                                                    rdialog.dismiss();
                                                    popupMenuPlace.dismiss();
                                                    clearSlections();
                                                    return;
                                                }
                                                storageUtils.updateData("vid", pathget, path);
                                            } catch (Exception e) {
                                                // the list is still updated below
                                            }
                                            items.get(position).setChecked(false);
                                            items.get(position).setAl_imagepath(pathget);
                                            items.get(position).setTitle(editText.getText().toString() + "." + from);

                                            placeItemAdapter.filterNewData(items);

                                            Cursor cursor = dbManager.getMediaInfo(path);
                                            cursor.getCount();
                                            cursor.close();

                                            Toast.makeText(ActivityPlaceItem.this, "Renamed successfully", Toast.LENGTH_SHORT).show();
                                            llOptions.setVisibility(View.GONE);
                                            toolbar.setVisibility(View.VISIBLE);
                                            rdialog.dismiss();
                                            popupMenuPlace.dismiss();
                                            clearSlections();
                                            return;
                                        }
                                        Log.d("Rename", "failed");
                                        Toast.makeText(ActivityPlaceItem.this, "Not renamed", Toast.LENGTH_SHORT).show();

                                    }
                                });
                                rdialog.show();
                                return true;
                            case R.id.share:
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.putExtra(Intent.EXTRA_SUBJECT, "Here are some placesImages.");
                                intent.setType("image/*");
                                ArrayList<Uri> files = new ArrayList<>();

                                for (int i = 0; i < selectedImages.size(); i++) {
                                    files.add(FileProvider.getUriForFile(
                                            ActivityPlaceItem.this,
                                            "com.Photo_Editing_Trend.magic_touch_effect.letest.provider",
                                            new File(selectedImages.get(i).getAl_imagepath())));
                                }
                                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                                startActivity(intent);

                                return true;
                            case R.id.selectAll:
                                popupMenuPlace.dismiss();
                                // Adds every ContentItem index not yet in positions, skipping
                                // header rows, so the count can reach counts. The adapter is
                                // notified and the label updated on each pass.
                                for (int pos = 0; pos < items.size(); pos++) {

                                    if (!positions.contains(pos)) {

                                        if (items.get(pos) instanceof ContentItem) {
                                            positions.add(pos);
                                            selectedImages.add(items.get(pos));
                                            items.get(pos).setChecked(true);
                                        }
                                    }
                                    placeItemAdapter.notifyDataSetChanged();
                                    tvCount.setText(selectedImages.size() + "/" + counts);

                                }
                                return true;
                        }

                        return true;
                    }
                });
                popupMenuPlace.show();

                break;
            // Tap on a selected cell. With more than one selected, the entry is removed from both
            // lists at the index found in positions; remove(int) takes an index here, not a value.
            // Unselecting the last one leaves selection mode.
            case R.id.llSelected: {
                int p = (Integer) view.getTag();
                if (isSelection) {
                    if (selectedImages.size() > 1) {
                        int indexOfPos = positions.indexOf(p);
                        positions.remove(indexOfPos);
                        selectedImages.remove(indexOfPos);
                    } else {
                        positions.clear();
                        selectedImages.clear();
                        isSelection = false;
                        llOptions.setVisibility(View.GONE);
                        toolbar.setVisibility(View.VISIBLE);
                    }
                    items.get(p).setChecked(false);
                    placeItemAdapter.notifyDataSetChanged();
                    tvCount.setText(selectedImages.size() + "/" + counts);
                }
                break;
            }
        }
    }

    public boolean onClicking(View view) {
        return handleMenuAction(view);

    }

    /**
     * A long press on a cell starts selection mode with that cell. It is stored in both selection
     * lists and in position, and the options bar replaces the toolbar.
     */
    @Override
    public boolean onLongClick(View view) {
        final int p = (Integer) view.getTag();
        switch (view.getId()) {
            case R.id.frmAlbum:
                isSelection = true;
                selectedImages.add(items.get(p));
                positions.add(p);
                items.get(p).setChecked(true);
                placeItemAdapter.notifyDataSetChanged();
                position = p;
                llOptions.setVisibility(View.VISIBLE);
                toolbar.setVisibility(View.GONE);
                tvCount.setText(selectedImages.size() + "/" + counts);
                return true;
        }
        return false;
    }

}
