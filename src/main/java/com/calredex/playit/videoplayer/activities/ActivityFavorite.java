/*
 * Lists the favourite media records as a one-column grid, reloads them on every resume and swipe,
 * and lets the user open items or remove them from favourites. FetchAlbumItem reads the records
 * through DBHelper off the main thread, stores them in Global.FAVOURITE_LIST and builds a fresh
 * FavouriteAdapter plus click and multi-choice listeners. FavouriteAdapter renders rows straight
 * from that shared list and keeps per-row checked flags, which are sized when an action mode
 * begins. Unfav uses those flags to delete records and list entries, so the flags, the list and
 * the grid must refer to the same positions until it finishes.
 */
package com.calredex.playit.videoplayer.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.pesonal.adsdk.AppManage;
import com.calredex.playit.videoplayer.R;
import com.calredex.playit.videoplayer.models.CustomMedia;
import com.calredex.playit.videoplayer.utils.Constants;
import com.calredex.playit.videoplayer.utils.DBHelper;
import com.calredex.playit.videoplayer.utils.DialogDismiss;
import com.calredex.playit.videoplayer.utils.Global;
import com.calredex.playit.videoplayer.videoplayer.ActivityPlayer;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Holds the views and selection state that the inner tasks and adapter read and write directly
 * instead of receiving them as arguments.
 */
public class ActivityFavorite extends AppCompatActivity {

    /**
     * Static, so the adapter is held at class level; each fetch that returns a list replaces it
     * with a new instance, and Unfav reads its checked flags.
     */
    public static FavouriteAdapter adapterFav;
    public static GridView gridFav;
    public Activity dContext;
    public Toolbar dToolbar;
    public SwipeRefreshLayout swipeFav;
    /**
     * Non-null only while the multi-choice action bar is open; getView checks it to decide whether
     * any selection overlay can show.
     */
    public ActionMode dActionMode;
    /**
     * Position of the most recently checked or unchecked row.
     */
    public int dPos;


    /**
     * Empty-state view, shown when the fetch returns null or when Unfav leaves the list empty.
     */
    public LinearLayout llNomedia;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_fav_frag);

        // Keeps the display on while this screen is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        dContext = ActivityFavorite.this;


        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Assign all variables
        swipeFav = findViewById(R.id.swipeFav);
        gridFav = findViewById(R.id.gridFav);
        llNomedia = findViewById(R.id.llNomedia);


        // Set Number Of Column
        gridFav.setNumColumns(1);


        // Set Choice Mode to Multiple
        gridFav.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        // No listener yet: the real one is attached after each fetch, once the adapter it works
        // with exists.
        gridFav.setMultiChoiceModeListener(null);
        // Enable Filtering
        gridFav.setTextFilterEnabled(true);


        // Create a new Adapter
        adapterFav = new FavouriteAdapter(dContext);

        // Set OnRefreshListener On SwipeDownLayout
        swipeFav.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                // Pulling down runs the same reload as onResume.
                new FetchAlbumItem().execute();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume makes the list match the database each time the screen returns
        // to the front.
        new FetchAlbumItem().execute();
    }

    // Show Favorites List
    public class FetchAlbumItem extends AsyncTask<Void, Void, Void> {

        /**
         * Created in onPreExecute and closed in onPostExecute, so each task instance owns one
         * helper for its whole run.
         */
        public DBHelper dbHelper;
        public ArrayList<CustomMedia> fetched;


        @Override
        public void onPreExecute() {
            super.onPreExecute();
            swipeFav.setRefreshing(true);
            dbHelper = new DBHelper(dContext);
        }

        @Override
        public Void doInBackground(Void... params) {
            // Runs off the main thread, so only the task's own field is set here; the shared list
            // is replaced later on the main thread.
            fetched = dbHelper.getFavoriteFile();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The grid reads Global.FAVOURITE_LIST, so the fetched list replaces it on the main
            // thread.
            Global.FAVOURITE_LIST = fetched;
            dbHelper.close();
            swipeFav.setRefreshing(false);
            // A reload ends a selection in progress: its checked flags belong to the old adapter
            // and list, and the new adapter has none.
            if (dActionMode != null)
                dActionMode.finish();


            // Only a null result shows the empty view; an empty but non-null list takes this
            // branch, and getCount then reports zero rows.
            if (Global.FAVOURITE_LIST != null) {
                llNomedia.setVisibility(View.GONE);
                adapterFav = null;
                // A fresh adapter has no checked flags; resetData allocates them when the next
                // action mode starts.
                adapterFav = new FavouriteAdapter(dContext);
                adapterFav.notifyDataSetChanged();
                gridFav.setAdapter(adapterFav);
                swipeFav.setRefreshing(false);

                // Perform a action When user Click On Items
                gridFav.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView,
                                            int position, long id) {

                        // The click position indexes the shared list directly, since getItem and
                        // getItemId only return the position.
                        CustomMedia media = Global.FAVOURITE_LIST.get(position);

                        // Media type 1 is an image, 3 is a video
                        if (media.getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
                            final Intent intent = new Intent(ActivityFavorite.this, ActivityShowImage.class);
                            // The image screen gets only the position and the "fav" marker, so it
                            // has to read the same shared list to find the item.
                            intent.putExtra(Constants.INT_position, position);
                            intent.putExtra("image_type", "fav");

                            // The intent is started inside callbackCall, not here, so the new
                            // screen opens only when AppManage invokes that callback.
                            AppManage.getInstance(ActivityFavorite.this).show_INTERSTIAL(ActivityFavorite.this, new AppManage.MyCallback() {
                                @Override
                                public void callbackCall() {
                                    startActivity(intent);
                                }
                            });
                        } else if (media.getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                            final Intent intent = new Intent(ActivityFavorite.this, ActivityPlayer.class);
                            // The player receives the file path itself as well as the position and
                            // a FAVORITE source tag.
                            intent.putExtra("medium", Global.FAVOURITE_LIST.get(position).getMediaPath());
                            intent.putExtra("video_position", position);
                            intent.putExtra("FROM", "FAVORITE");

                            AppManage.getInstance(ActivityFavorite.this).show_INTERSTIAL(ActivityFavorite.this, new AppManage.MyCallback() {
                                @Override
                                public void callbackCall() {
                                    startActivity(intent);
                                }
                            });
                        }
                    }
                });

                // Set a Listener When User Long Click on list items
                gridFav.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

                    // Runs for each check or uncheck: the title counts checked rows, for example
                    // "2 Selected" after rows 0 and 3, and the adapter mirrors the new state.
                    @Override
                    public void onItemCheckedStateChanged(ActionMode mode,
                                                          int position, long id, boolean checked) {

                        // Set the CAB title according to total checked items
                        mode.setTitle(gridFav.getCheckedItemCount() + " Selected");
                        // Calls toggleSelection method from FavouriteAdapter Class
                        adapterFav.toggleSelection(position, checked);
                        dPos = position;
                    }

                    @Override
                    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                        if (item.getItemId() == R.id.icon_unfav) {
                            // Removal runs as a task; the action mode is finished in its
                            // onPostExecute, not here.
                            new Unfav().execute();
                        }
                        // Returning false reports the click as not handled by this listener.
                        return false;
                    }

                    @Override
                    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                        dActionMode = mode;
                        // Sizes the checked flags to the current list length, so every position
                        // toggled during this mode has a slot; the list must keep that size while
                        // the mode is open.
                        adapterFav.resetData();
                        mode.getMenuInflater().inflate(R.menu.menu_unfav, menu);
                        return true;
                    }

                    @Override
                    public void onDestroyActionMode(ActionMode mode) {
                        // The flags are cleared before dActionMode is nulled, and the redraw from
                        // removeSelection then shows every row without the overlay.
                        for (int i = 0; i < adapterFav.dItemChecked.length; i++)
                            adapterFav.dItemChecked[i] = false;
                        adapterFav.removeSelection();
                        dActionMode = null;
                    }

                    @Override
                    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

                        // False: the menu inflated in onCreateActionMode is not changed
                        // afterwards.
                        return false;
                    }
                });
            } else {
                llNomedia.setVisibility(View.VISIBLE);
                // An empty list replaces null, so later calls to size or get on
                // Global.FAVOURITE_LIST do not meet null.
                Global.FAVOURITE_LIST = new ArrayList<CustomMedia>();
                Global.FAVOURITE_LIST.clear();
            }
        }
    }

    /**
     * Draws each favourite row from Global.FAVOURITE_LIST and tracks which positions are checked
     * during an action mode.
     */
    public class FavouriteAdapter extends BaseAdapter {

        public Activity dContext;
        /**
         * Checked positions as a sparse map; entries are deleted on uncheck, so it holds only true
         * values.
         */
        public SparseBooleanArray dSelectedItemsIds;
        /**
         * One flag per list position, allocated by resetData when an action mode starts; Unfav
         * reads it to choose which rows to remove.
         */
        public boolean[] dItemChecked;

        public FavouriteAdapter(Activity dContext) {
            this.dContext = dContext;
        }

        @Override
        public int getCount() {
            // The catch returns 0 rows instead of failing if the shared list is null.
            try {
                return Global.FAVOURITE_LIST.size();
            } catch (Exception ex) {
                return 0;
            }
        }


        @Override
        public Object getItem(int position) {
            // Returns the position itself; callers read the media from Global.FAVOURITE_LIST.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, final ViewGroup parent) {

            final ViewHolder item;
            LayoutInflater inflater = LayoutInflater.from(dContext);
            // A new row is inflated on every call, so the passed-in view is replaced rather than
            // reused.
            view = inflater.inflate(R.layout.adapter_album_item, null);
            item = new ViewHolder();

            // get views from adapter_album_item.xml
            item.imgView = (ImageView) view.findViewById(R.id.imgView);
            item.llSelected = (RelativeLayout) view.findViewById(R.id.llSelected);
            item.vsize = (TextView) view.findViewById(R.id.vsize);
            item.vname = (TextView) view.findViewById(R.id.vname);
            item.v_duration = (TextView) view.findViewById(R.id.v_duration);
            item.more = (ImageView) view.findViewById(R.id.more);
            view.setTag(item);

            if (Global.FAVOURITE_LIST.size() > 0) {

                // The overlay depends on both the mode and the flag: outside an action mode
                // dItemChecked may be null or from an earlier mode, so it is read only while
                // dActionMode is set.
                if (dActionMode == null)
                    item.llSelected.setVisibility(View.GONE);
                else if (dItemChecked[position])
                    item.llSelected.setVisibility(View.VISIBLE);
                else
                    item.llSelected.setVisibility(View.GONE);

                if (Global.FAVOURITE_LIST.get(position).getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {


                    // Glide loads the thumbnail from the file path, scaled to 250 by 250, with the
                    // placeholder shown until it arrives.
                    Glide.with(dContext)
                            .load(Global.FAVOURITE_LIST.get(position).getMediaPath())
                            .placeholder(R.drawable.placeholder)
                            .override(250, 250)
                            .into(item.imgView);
                    // release() throws IOException on newer SDKs, and a file without a duration
                    // gives parseLong a null: neither may break the row.
                    try {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    Uri uri = Uri.fromFile((new File(Global.FAVOURITE_LIST.get(position).getMediaPath())));
                    retriever.setDataSource(dContext, uri);
                    String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    long duration = Long.parseLong(time);
                    retriever.release();
                    } catch (Exception e) {
                    }
                } else {
                    Glide.with(dContext)
                            .load(Global.FAVOURITE_LIST.get(position).getMediaPath())
                            .placeholder(R.drawable.placeholder)
                            .override(250, 250)
                            .into(item.imgView);
                }
                // The overflow icon is hidden on every favourite row.
                item.more.setVisibility(View.GONE);

                try {
                    File file = new File(Global.FAVOURITE_LIST.get(position).getMediaPath());
                    long length = file.length();
                    // Integer division: 5,000,000 bytes gives K = 4882 and M = 4, so the text is
                    // "4 MB"; 500 bytes gives K = 0 and "500 B".
                    long K = length / 1024;
                    long M = K / 1024;
                    // G keeps a fraction: M = 2560 gives G = 2.5, shown as "2.50 GB" through the
                    // "#.00" pattern.
                    double G = (double) M / 1024;

                    DecimalFormat dec = new DecimalFormat("#.00");
                    DecimalFormat decimal = new DecimalFormat("#");
                    // A zero-length or missing file has length 0, matches none of the branches,
                    // and keeps the layout's default size text.
                    if (K < 1 && length != 0) {
                        item.vsize.setText(length + " B");

                    } else {
                        if (K >= 1 && K < 1024) {
                            item.vsize.setText(K + " KB");
                        } else {
                            if (K >= 1024 && M < 1024) {
                                // M is a whole number, so this test is always true and the MB text
                                // is printed without decimals.
                                if (((double) M % (1)) == 0.0) {
                                    item.vsize.setText(decimal.format(M) + " MB");
                                } else {
                                    item.vsize.setText(dec.format(M) + " MB");
                                }

                            } else {
                                if (M >= 1024) {
                                    if ((G % (1)) == 0.0) {
                                        item.vsize.setText(decimal.format(G) + " GB");
                                    } else {
                                        item.vsize.setText(dec.format(G) + " GB");
                                    }
                                }


                            }
                        }

                    }

                } catch (Exception e) {

                }
                try {
                    // The name is the text after the last slash; a path without one gives
                    // lastIndexOf -1 and so the whole path.
                    String fileName = (Global.FAVOURITE_LIST.get(position).getMediaPath()).substring((Global.FAVOURITE_LIST.get(position).getMediaPath()).lastIndexOf("/") + 1);
                    item.vname.setText(fileName);

                } catch (Exception e) {

                }

                // A duration already cached on the media object is shown at once; otherwise the
                // field is hidden and filled in by a background task.
                if (Global.FAVOURITE_LIST.get(position).getDuration() == null || Global.FAVOURITE_LIST.get(position).getDuration().equalsIgnoreCase("")) {
                    item.v_duration.setVisibility(View.GONE);
                    new getvideoduration(item.v_duration, position).execute();
                } else {
                    item.v_duration.setText(Global.FAVOURITE_LIST.get(position).getDuration());
                }


            }

            return view;
        }





        /**
         * Holds one row's views; it is attached to the row as its tag.
         */
        public class ViewHolder {

            public ImageView imgView, more;
            public RelativeLayout llSelected;
            public TextView vname, vsize, v_duration;


        }


        /**
         * Reads a file's duration off the main thread, formats it, caches it on the list entry and
         * shows it in the row's text view.
         */
        public final class getvideoduration extends AsyncTask<Void, Void, String> {
            public TextView v_duration;
            public int pos;

            public getvideoduration(TextView v_duration, int position) {
                this.v_duration = v_duration;
                pos = position;
            }

            @Override
            public void onPreExecute() {
                // Cleared so the row shows no old text while the read runs.
                v_duration.setText("");
                super.onPreExecute();
            }

            @Override
            public String doInBackground(Void... voids) {
                try {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(Global.FAVOURITE_LIST.get(pos).getMediaPath());
                    String timeInMillisec = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

                    // If the retriever gives no duration, parseLong throws and the catch falls
                    // through to "00:00".
                    long duration = Long.parseLong(timeInMillisec);
                    if (timeInMillisec != null) {
                        // Example: 3,725,000 ms is 1 hour, 62 - 60 = 2 minutes and 3725 - 3720 = 5
                        // seconds, giving "01:02:05".
                        int millSecond = Integer.parseInt(timeInMillisec);

                        if (TimeUnit.MILLISECONDS.toHours((long) millSecond) > 0) {

                            String hms = String.format(Locale.getDefault(), "%02d:%02d:%02d",
                                    TimeUnit.MILLISECONDS.toHours(millSecond),
                                    TimeUnit.MILLISECONDS.toMinutes(millSecond) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millSecond)),
                                    TimeUnit.MILLISECONDS.toSeconds(millSecond) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millSecond))

                            );

                            retriever.release();

                            return hms;
                        } else {
                            // Under an hour only minutes and seconds show: 95,000 ms gives
                            // "01:35".
                            String ms = String.format(Locale.getDefault(), "%02d:%02d",

                                    TimeUnit.MILLISECONDS.toMinutes(millSecond),
                                    TimeUnit.MILLISECONDS.toSeconds(millSecond) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millSecond))
                            );
                            retriever.release();
                            return ms;
                        }

                    } else {
                        retriever.release();
                        return "00:00";
                    }
                } catch (Exception e) {
                }

                // Every failure, including a missing file, ends as "00:00", which onPostExecute
                // then caches like a real duration.
                return "00:00";

            }


            @Override
            public void onPostExecute(String s) {
                // Caching the text makes later getView calls for this position skip the task.
                Global.FAVOURITE_LIST.get(pos).setDuration(s);
                v_duration.setVisibility(View.VISIBLE);
                v_duration.setText(s);
            }
        }


        /**
         * Clears the sparse map and redraws; the boolean flags are cleared separately in
         * onDestroyActionMode.
         */
        public void removeSelection() {
            dSelectedItemsIds.clear();
            notifyDataSetChanged();
        }

        /**
         * Called when an action mode starts; both structures are new, so no position begins
         * checked.
         */
        public void resetData() {
            dItemChecked = new boolean[Global.FAVOURITE_LIST.size()];
            dSelectedItemsIds = new SparseBooleanArray();

        }

        /**
         * Keeps the flag array and the sparse map in step; the redraw shows or hides the overlay
         * on the changed row.
         */
        public void toggleSelection(int position, boolean value) {
            dItemChecked[position] = value;
            if (value) {
                dSelectedItemsIds.put(position, value);
            } else {
                dSelectedItemsIds.delete(position);
            }
            notifyDataSetChanged();
        }
    }

    // Removes the checked items from the favourites database and list
    public class Unfav extends AsyncTask<Void, Void, Void> {
        public DBHelper dbHelper;
        /**
         * Non-cancelable progress dialog shown for the whole removal.
         */
        public Dialog dialDelete;
        /**
         * List indices already removed from the database, recorded in descending order.
         */
        public ArrayList<Integer> removed = new ArrayList<Integer>();

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dbHelper = new DBHelper(dContext);
            dialDelete = new Dialog(dContext, R.style.CustomDialog);

            dialDelete.setContentView(R.layout.superdialog_progress);
            dialDelete.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialDelete.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialDelete.setCancelable(false);
            dialDelete.show();
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                // Walks the checked flags from the highest index down, so removing the recorded
                // entries from Global.FAVOURITE_LIST in this order never shifts the lower indices
                // still to be removed. Each flag index must match the list position from when the
                // action mode began. The grid reads the list, so it is changed in onPostExecute.
                for (int i = adapterFav.dItemChecked.length - 1; i >= 0; i--) {
                    if (adapterFav.dItemChecked[i]) {
                        // Only the database changes here; the index is kept so onPostExecute can
                        // drop the list entry.
                        dbHelper.removeFromFavorite(Global.FAVOURITE_LIST.get(i).getMediaId());
                        removed.add(i);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dbHelper.close();
            // Each Integer is unboxed to int, so List.remove(int) removes by index rather than by
            // value.
            for (int i : removed)
                Global.FAVOURITE_LIST.remove(i);
            DialogDismiss.dismissWithCheck(dialDelete);
            // Finishing the mode runs onDestroyActionMode, which clears the flags and redraws.
            if (dActionMode != null)
                dActionMode.finish();


            try {
                // An emptied list shows the empty view; otherwise the current adapter redraws from
                // the shortened list.
                if (Global.FAVOURITE_LIST.size() <= 0) {
                    llNomedia.setVisibility(View.VISIBLE);
                } else {
                    if (adapterFav != null)
                        adapterFav.notifyDataSetChanged();
                }
                Toast.makeText(ActivityFavorite.this, "Favourite Item removed", Toast.LENGTH_SHORT).show();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
