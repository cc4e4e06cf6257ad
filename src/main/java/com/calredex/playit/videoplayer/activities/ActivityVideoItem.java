/*
 * Shows the videos of one album, picked by the bucket id in the launching intent, in a grid with
 * ad entries mixed in. onCreate copies the matching entries of the shared
 * Constants.VIDEO_ALBUM_LIST into the shared Constants.VIDEO_LIST and sorts them. AdapterAlbumItem
 * then rewrites that same list to add ad entries, so every position used by the grid, dItemChecked
 * and the background tasks counts ads too. Long-press selection and the per-video bottom sheet
 * both mark positions in dItemChecked, which the share, copy, move, private and delete tasks walk.
 * Tasks that change files either reload the shared album lists at once or set dChanges, which
 * makes back navigation and an emptied list reload them through FetchAlbumData before the activity
 * finishes.
 */
package com.calredex.playit.videoplayer.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteConstraintException;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.github.silvestrpredko.dotprogressbar.DotProgressBar;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pesonal.adsdk.AppManage;
import com.calredex.playit.videoplayer.R;
import com.calredex.playit.videoplayer.adapters.FolderAdapter;
import com.calredex.playit.videoplayer.fragments.VideoFolderFragment;
import com.calredex.playit.videoplayer.models.CustomMedia;
import com.calredex.playit.videoplayer.utils.AppUtils;
import com.calredex.playit.videoplayer.utils.Constants;
import com.calredex.playit.videoplayer.utils.DBHelper;
import com.calredex.playit.videoplayer.utils.DialogDismiss;
import com.calredex.playit.videoplayer.utils.RandomStringGenerator;
import com.calredex.playit.videoplayer.utils.ResizableGridView;
import com.calredex.playit.videoplayer.utils.SharedPref;
import com.calredex.playit.videoplayer.videoplayer.ActivityPlayer;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * The two pinch callbacks of ResizableGridView are implemented at the end of the class with empty
 * bodies.
 */
public class ActivityVideoItem extends AppCompatActivity implements ResizableGridView.ResizableGridViewListener {
    /**
     * Grid over Constants.VIDEO_LIST, so its positions include the ad entries the adapter inserts.
     */
    public GridView dGvAlbumItem;
    /**
     * Read from the intent extra and shown as the toolbar title by bindToolbar.
     */
    public String dAlbumName;
    public AdapterAlbumItem dAdapterAlbumItem;
    /**
     * Held as a field so the inner adapter, listeners and tasks can pass this activity as their
     * Context.
     */
    public Activity dActivity = this;
    /**
     * Tells the select-all menu item what it does next: true selects every entry, false clears
     * them. Each new action mode sets it to true.
     */
    public boolean dCanAddItem;
    /**
     * Non-null only while the multi-select action mode is open. getView shows selection overlays
     * only then, and onResume skips its refresh then.
     */
    public ActionMode dActionMode;
    /**
     * Destination directory for CopyMultiple and MoveMultiple. openCopyMoveDialog sets it just
     * before starting either task.
     */
    public String dParentName;
    /**
     * Compared with each album entry's getMediaBucketId to pick this album's videos.
     */
    public String dBucketId;
    public Toolbar dToolbar;
    /**
     * Set by CopyMultiple and MoveMultiple. When true, onBackPressed and checkDataEmpty reload the
     * shared album data through FetchAlbumData instead of just finishing.
     */
    public boolean dChanges =false;
    /**
     * Used by the bottom sheet to read and change favorite state.
     */
    public DBHelper dDBHelper;
    /**
     * Last tapped grid position. It is an index into VIDEO_LIST with the ad entries counted.
     */
    public int dCurrentPosition;
    /**
     * True means copy, false means move. openCopyMoveDialog reads it for the dialog title and to
     * choose the task.
     */
    public boolean dFlagCopy = true;
    public DotProgressBar progress;
    /**
     * In this class the value is only set and logged.
     */
    public int dRandomAdsDisplay;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the activity's lifetime for favorite lookups in the bottom sheet.
        dDBHelper = new DBHelper(this);

        Random rand = new Random();
        // nextInt(3) gives 0, 1 or 2.
        dRandomAdsDisplay = rand.nextInt(3);
        Log.d("RANDOM","Number : "+dRandomAdsDisplay);

        setContentView(R.layout.activity_album_item);

        // getExtras() returns null when the intent carries no extras, so the launcher must supply
        // both the album name and the bucket id.
        dAlbumName = getIntent().getExtras().getString(Constants.INT_albumName);
        dBucketId = getIntent().getExtras().getString(Constants.INT_bucketId);

        // bindToolbar puts dAlbumName in the title, so it has to run after the extras are read.
        bindToolbar();
        // bindControl assigns dGvAlbumItem, which the adapter and listener setup below depend on.
        bindControl();
        progress = findViewById(R.id.progress);
        progress.setVisibility(View.VISIBLE);
        // The back label only plays a bounce animation. Navigation back goes through the toolbar
        // home button or the system back key.
        findViewById(R.id.tvBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce));
            }
        });

        if(progress.getVisibility() == View.GONE) {
            progress.setVisibility(View.VISIBLE);
        }
        // Failures while clearing are ignored, and the list is then refilled for this album.
        try {
            Constants.VIDEO_LIST.clear();
        }
        catch (Exception e){

        }
        dAdapterAlbumItem = null;

        // Opened here and closed after the list is built.
        DBHelper dbHelper = new DBHelper(dActivity);
        // Collect the videos of the selected album
        for (int i = 0; i < Constants.VIDEO_ALBUM_LIST.size(); i++) {
            // Matching entries are added in their order in VIDEO_ALBUM_LIST, before sorting.
            if (Constants.VIDEO_ALBUM_LIST.get(i).getMediaBucketId().equals(dBucketId))
                Constants.VIDEO_LIST.add(Constants.VIDEO_ALBUM_LIST.get(i));
        }
        // Sorting runs before the adapter is built, so the adapter puts its ad entries into the
        // already sorted order.
        AppUtils.sortVideoAlbumList(ActivityVideoItem.this);

        if(progress.getVisibility() == View.VISIBLE) {
            progress.setVisibility(View.GONE);
        }

        dbHelper.close();
        if(Constants.VIDEO_LIST==null) {
            finish();
            return;
        }
        // With no matching videos the adapter stays null, no click or selection listeners are set,
        // and onResume skips its refresh.
        if (Constants.VIDEO_LIST.size() > 0) {
            dAdapterAlbumItem = null;
            // Building the adapter also rewrites VIDEO_LIST with ad entries, so any count taken
            // before this line no longer matches the grid.
            dAdapterAlbumItem = new AdapterAlbumItem(dActivity);
            dGvAlbumItem.setAdapter(dAdapterAlbumItem);


            // position counts ad entries, and the player receives it as video_position together
            // with the path at that index.
            dGvAlbumItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dCurrentPosition = position;
                    final Intent intent = new Intent(dActivity, ActivityPlayer.class);
                    intent.putExtra("medium", Constants.VIDEO_LIST.get(dCurrentPosition).getMediaPath());
                    intent.putExtra("video_position", dCurrentPosition);
                    intent.putExtra("FROM","VIDEO_LIST");
                    // The player is started only from callbackCall, so it opens once the
                    // interstitial step reports back.
                    AppManage.getInstance(ActivityVideoItem.this).show_INTERSTIAL(ActivityVideoItem.this, new AppManage.MyCallback() {
                        @Override
                        public void callbackCall() {
                            startActivity(intent);
                        }
                    });

                }
            });


            // Replaces the null listener set in bindControl. Because of
            // CHOICE_MODE_MULTIPLE_MODAL, a long press opens this action mode.
            dGvAlbumItem.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    dActionMode = mode;
                    dCanAddItem = true;
                    // resetData allocates dItemChecked and dSelectedItemsIds with the current list
                    // size. toggleSelection, getView and every batch task index these, so they
                    // must exist before the first check.
                    dAdapterAlbumItem.resetData();
                    dActionMode.getMenuInflater().inflate(R.menu.menu_select, menu);
                    return true;
                }

                // Returning false tells the framework the menu was not changed.
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.menu_share:
                            // The share task reads dItemChecked in the background and closes the
                            // action mode when it finishes.
                            new ShareMultiple().execute();
                            break;

                        case R.id.menu_move:
                            // dFlagCopy is set before the dialog opens because openCopyMoveDialog
                            // reads it both for the title and when picking the task.
                            dFlagCopy = false;
                            openCopyMoveDialog();
                            break;
                        case R.id.menu_copy:
                            dFlagCopy = true;
                            openCopyMoveDialog();
                            break;
                        case R.id.menu_delete:
                            // Deleting from the action mode asks first. DeleteMultiple starts only
                            // from the confirm button.
                            final Dialog dialog = new Dialog(dActivity, R.style.CustomDialog);
                            dialog.setContentView(R.layout.superdialog_delete);

                            TextView CancelText = (TextView) dialog.findViewById(R.id.tvCopyCancel);
                            TextView okText = (TextView) dialog.findViewById(R.id.txtDialogConfirm);
                            TextView msgText = (TextView) dialog.findViewById(R.id.txtWarning);
                            // The count in the message comes from the grid's own checked state, so
                            // ad entries picked by select-all are counted too.
                            msgText.setText("Are you sure to delete " + dGvAlbumItem.getCheckedItemCount() + " files?");
                            CancelText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogDismiss.dismissWithCheck(dialog);
                                }
                            });

                            okText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    DialogDismiss.dismissWithCheck(dialog);
                                    // The dialog is dismissed before the task starts, and the task
                                    // shows its own progress dialog.
                                    new DeleteMultiple().execute();
                                }
                            });
                            dialog.show();
                            break;

                        case R.id.menu_private:
                            new AddPrivateMultiple().execute();
                            break;

                        case R.id.menu_select:
                            // Select-all covers every index, ad entries included. Each
                            // setItemChecked call also fires onItemCheckedStateChanged, which
                            // updates dItemChecked through toggleSelection. With 16 entries the
                            // title ends as "16 Selected".
                            if (dCanAddItem) {
                                item.setIcon(R.drawable.menu_cancel);
                                dCanAddItem = false;
                                for (int i = 0; i < dAdapterAlbumItem.dItemChecked.length; i++) {
                                    dAdapterAlbumItem.dItemChecked[i] = true;
                                    dGvAlbumItem.setItemChecked(i, true);
                                }
                                mode.setTitle(dGvAlbumItem.getCheckedItemCount() + " Selected");

                            } else {
                                // Clearing resets the icon and sets dCanAddItem back, so the next
                                // tap selects all again.
                                item.setIcon(R.drawable.menu_checked);
                                dCanAddItem = true;
                                for (int i = 0; i < dAdapterAlbumItem.dItemChecked.length; i++) {
                                    dAdapterAlbumItem.dItemChecked[i] = false;
                                    dGvAlbumItem.setItemChecked(i, false);
                                }
                                mode.setTitle("0 Selected");
                            }
                            break;
                    }
                    // Every item, handled or not, returns false.
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                    // Clears the selection flags and the sparse set. Since dActionMode becomes
                    // null, the redraw from removeSelection hides all overlays.
                    for (int i = 0; i < dAdapterAlbumItem.dItemChecked.length; i++)
                        dAdapterAlbumItem.dItemChecked[i] = false;
                    dAdapterAlbumItem.removeSelection();
                    dActionMode = null;
                }

                @Override
                public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                    // The title comes from the grid's checked count. toggleSelection copies the
                    // change into the adapter's arrays and redraws.
                    mode.setTitle(dGvAlbumItem.getCheckedItemCount() + " Selected");
                    dAdapterAlbumItem.toggleSelection(position, checked);
                }

            });
        } else {
            // Shown when the album has no matching entries, and the empty grid stays on screen.
            Toast.makeText(dActivity, "No Image", Toast.LENGTH_SHORT).show();
        }
    }

    private void bindControl() {
        dGvAlbumItem = (GridView)findViewById(R.id.gvAlbumItem);
        // The empty-state view is hidden no matter what the list holds.
        findViewById(R.id.tvNodata).setVisibility(View.GONE);

        // Modal multiple choice: a long press starts the action mode, and taps after that toggle
        // items.
        dGvAlbumItem.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        // The real selection listener is attached in onCreate, only when the list has entries.
        dGvAlbumItem.setMultiChoiceModeListener(null);
        dGvAlbumItem.setTextFilterEnabled(true);

    }

    private void bindToolbar() {
        dToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(dToolbar);
        // Presses on the home-as-up arrow arrive as android.R.id.home in onOptionsItemSelected,
        // which passes them to onBackPressed.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) dToolbar.findViewById(R.id.tvTooltitle)).setText(dAlbumName);
    }

    @Override
    public void onResume() {
        super.onResume();
        getSharedPreferences("colum_count", Context.MODE_PRIVATE);
        // Skipped while selecting so a refresh does not disturb the open action mode. An adapter
        // over a list emptied elsewhere closes the activity.
        if (dActionMode == null) {
            if (dAdapterAlbumItem != null) {
                if (Constants.VIDEO_LIST.size() > 0) {
                    dAdapterAlbumItem.notifyDataSetChanged();
                } else
                    finish();
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onBackPressed() {
        // Changes were made, so the shared album data is reloaded first. FetchAlbumData finishes
        // the activity once that is done.
        if(dChanges){
            new FetchAlbumData().execute();
        }
        else{
            super.onBackPressed();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sorticon, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The six sort items differ only in the key saved. Each rebuilds the adapter, which puts
        // the ads back into the new order.
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.date_DESC:
                SharedPref.setVideoAlbumListSort(this, SharedPref.DATE_DESC);
                AppUtils.sortVideoAlbumList(ActivityVideoItem.this);
                // The chosen sort is saved first because sortVideoAlbumList reads it back. A new
                // adapter puts the ad entries back between the sorted videos, and setting it
                // redraws the grid from the top.
                dAdapterAlbumItem = new AdapterAlbumItem(dActivity);
                dGvAlbumItem.setAdapter(dAdapterAlbumItem);
                return true;
            case R.id.date_ASC:
                SharedPref.setVideoAlbumListSort(this, SharedPref.DATE_ASC);
                AppUtils.sortVideoAlbumList(ActivityVideoItem.this);
                dAdapterAlbumItem = new AdapterAlbumItem(dActivity);
                dGvAlbumItem.setAdapter(dAdapterAlbumItem);
                return true;
            case R.id.name_DESC:
                SharedPref.setVideoAlbumListSort(this, SharedPref.NAME_DESC);
                AppUtils.sortVideoAlbumList(ActivityVideoItem.this);
                dAdapterAlbumItem = new AdapterAlbumItem(dActivity);
                dGvAlbumItem.setAdapter(dAdapterAlbumItem);
                return true;
            case R.id.name_ASC:
                SharedPref.setVideoAlbumListSort(this, SharedPref.NAME_ASC);
                AppUtils.sortVideoAlbumList(ActivityVideoItem.this);
                dAdapterAlbumItem = new AdapterAlbumItem(dActivity);
                dGvAlbumItem.setAdapter(dAdapterAlbumItem);
                return true;
            case R.id.size_DESC:
                SharedPref.setVideoAlbumListSort(this, SharedPref.SIZE_DESC);
                AppUtils.sortVideoAlbumList(ActivityVideoItem.this);
                dAdapterAlbumItem = new AdapterAlbumItem(dActivity);
                dGvAlbumItem.setAdapter(dAdapterAlbumItem);
                return true;
            case R.id.size_ASC:
                SharedPref.setVideoAlbumListSort(this, SharedPref.SIZE_ASC);
                AppUtils.sortVideoAlbumList(ActivityVideoItem.this);
                dAdapterAlbumItem = new AdapterAlbumItem(dActivity);
                dGvAlbumItem.setAdapter(dAdapterAlbumItem);
                return true;


        }
        // Items not handled above, such as the sort submenu header, are not consumed here.
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Requests garbage collection after the activity is torn down.
        System.gc();
    }

    /**
     * Called after move, private and delete tasks. Ad entries count toward the size, so a list
     * holding only ad entries returns here.
     */
    public void checkDataEmpty(){

        if(Constants.VIDEO_LIST.size()>0){
            return;
        }
        // When copy or move changed files, the shared album data is reloaded before closing.
        // Otherwise the activity just closes.
        if(dChanges){
            new FetchAlbumData().execute();
        }
        else {
            finish();
        }
    }

    /**
     * Reloads the shared video and album lists in the background while a dialog that cannot be
     * dismissed is shown, then refreshes the folder screen and closes this activity.
     */
    public class FetchAlbumData extends AsyncTask<Void, Void, Void>{
        public ProgressDialog dialog;

        private FetchAlbumData() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(ActivityVideoItem.this);
            dialog.setMessage("Update Changes....");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {
            try{
                // Both shared lists are emptied before the fetch so the fetch fills them from
                // scratch. Any failure is only logged.
                Constants.VIDEO_ALBUM_LIST.clear();
                Constants.VideoList.clear();
                AppUtils.fetchVideoData(ActivityVideoItem.this);
                AppUtils.fetchVideoAlbum(ActivityVideoItem.this);
            }
            catch(Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The folder fragment's adapter is static, so its redraw is triggered straight from
            // here after the lists are refilled.
            VideoFolderFragment.dAdapterNew.notifyDataSetChanged();
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }catch (Exception e){

            }

            // The activity finishes after every reload, whether or not the fetch succeeded.
            finish();
        }

    }

    public class AdapterAlbumItem extends BaseAdapter {
        public Context dContext;
        /**
         * Positions currently selected. Only true values are stored, and it is null until
         * resetData first runs.
         */
        public SparseBooleanArray dSelectedItemsIds;
        /**
         * One flag per VIDEO_LIST entry, ads included, read by every batch task. It is sized when
         * resetData runs, so it may not match the list after entries are removed.
         */
        public boolean[] dItemChecked;

        /**
         * Rewrites the shared Constants.VIDEO_LIST in place, so from here on every position in the
         * list, the grid and dItemChecked counts the inserted ad entries too. An ad entry has the
         * media path "ad", which is how getView tells it apart. An ad goes in before the 7th,
         * 13th, 19th … video. If no ad was added in the loop, one goes at the end. Example: 14
         * videos give v0–v5, ad, v6–v11, ad, v12, v13, which is 16 entries. 6 videos give 7
         * entries with the ad last. 4 videos give 5 entries. An empty list stays empty. Ad
         * entries already in the list, as after a sort, are dropped first.
         */
        public AdapterAlbumItem(Context context) {
            for (int i = Constants.VIDEO_LIST.size() - 1; i >= 0; i--)
                if (Constants.VIDEO_LIST.get(i).getMediaPath().equalsIgnoreCase("ad")) Constants.VIDEO_LIST.remove(i);

            // Insert an ad entry after every six videos, or one at the end if none was added
            ArrayList<CustomMedia> temp_list = new ArrayList<>();
            int counter = 0;
            boolean adAdded = false;
            for (int i = 0; i < Constants.VIDEO_LIST.size(); i++) {
                if(counter == 6){
                    counter=0;
                    temp_list.add(new CustomMedia(0,0,0,"","","","ad"));
                    adAdded = true;
                }
                counter++;
                temp_list.add(Constants.VIDEO_LIST.get(i));
                if(i == (Constants.VIDEO_LIST.size() - 1)){
                    if(!adAdded){
                        temp_list.add(new CustomMedia(0,0,0,"","","","ad"));
                    }
                }

            }

            // The list is refilled in place instead of being replaced, so every holder of
            // Constants.VIDEO_LIST sees the version with ads.
            Constants.VIDEO_LIST.clear();
            Constants.VIDEO_LIST.addAll(temp_list);

            // Kept for Glide thumbnail loading in getView.
            this.dContext = context;
        }
        /**
         * Per-video menu. Each action clears any earlier selection, selects just this position and
         * reuses the same batch task as the action mode.
         */
        public void bottoomsheetdialog(final int postion, Context context) {
            final BottomSheetDialog dialog = new BottomSheetDialog(context);
            View bottomSheet = LayoutInflater.from(context).inflate(R.layout.bottomsheet, null);
            dialog.setContentView(bottomSheet);

            TextView videoname = (TextView) bottomSheet.findViewById(R.id.videoname);
            try {
                // The name is the text after the last slash. For "/videos/trip/clip.mp4" this
                // gives "clip.mp4". A path with no slash gives lastIndexOf -1, so the whole path
                // is shown.
                String vname = Constants.VIDEO_LIST.get(postion).getMediaPath().substring(Constants.VIDEO_LIST.get(postion).getMediaPath().lastIndexOf("/")+ 1);
                videoname.setText(vname);
            }catch(Exception e){

            }

            final LinearLayout bb1 = (LinearLayout) bottomSheet.findViewById(R.id.bb1);
            final LinearLayout bb2 = (LinearLayout) bottomSheet.findViewById(R.id.bb2);
            final LinearLayout bb3 = (LinearLayout) bottomSheet.findViewById(R.id.bb3);
            LinearLayout bb4 = (LinearLayout) bottomSheet.findViewById(R.id.bb4);
            final LinearLayout bb_fav = (LinearLayout) bottomSheet.findViewById(R.id.bb_fav);
            final LinearLayout bb_unfav = (LinearLayout) bottomSheet.findViewById(R.id.bb_unfav);

            bb1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After resetData only this position is set, so the shared task works on just
                    // this video.
                    resetData();
                    toggleSelection(postion, true);
                    new AddPrivateMultiple().execute();
                    dialog.dismiss();

                }
            });
            bb2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetData();
                    toggleSelection(postion, true);
                    new ShareMultiple().execute();
                    dialog.dismiss();
                }
            });
            bb3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetData();
                    toggleSelection(postion, true);
                    // dFlagCopy is not set here, so the dialog copies or moves according to its
                    // last value. That value is true (copy) until the move menu item is used.
                    openCopyMoveDialog();
                    dialog.dismiss();
                }
            });
            bb4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetData();
                    toggleSelection(postion, true);
                    // Unlike the action-mode delete, this starts DeleteMultiple directly with no
                    // confirmation dialog.
                    new DeleteMultiple().execute();
                    dialog.dismiss();
                }
            });

            // bb_fav is visible when the video already is a favorite, and tapping it removes the
            // favorite. bb_unfav is visible otherwise, and tapping it adds one.
            if(dDBHelper.getFavoriteData(Constants.VIDEO_LIST.get(postion).getMediaId())){
                bb_unfav.setVisibility(View.GONE);
                bb_fav.setVisibility(View.VISIBLE);
            }
            else{
                bb_unfav.setVisibility(View.VISIBLE);
                bb_fav.setVisibility(View.GONE);
            }

            bb_fav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // State is checked again on click, so a tap only acts when the database
                        // still matches what the sheet shows.
                        if (dDBHelper.getFavoriteData(Constants.VIDEO_LIST.get(postion).getMediaId())) {
                            dDBHelper.removeFromFavorite(Constants.VIDEO_LIST.get(postion).getMediaId());
                            bb_unfav.setVisibility(View.VISIBLE);
                            bb_fav.setVisibility(View.GONE);
                            Constants.VIDEO_LIST.size();

                            dAdapterAlbumItem.notifyDataSetChanged();
                        }
                    } catch (SQLiteConstraintException e) {
                        e.printStackTrace();
                    }

                }
            });
            bb_unfav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (!dDBHelper.getFavoriteData(Constants.VIDEO_LIST.get(postion).getMediaId())) {
                            // The whole media object is passed, while removal uses only its media
                            // id.
                            dDBHelper.addToFavorite(Constants.VIDEO_LIST.get(postion));
                            bb_unfav.setVisibility(View.GONE);
                            bb_fav.setVisibility(View.VISIBLE);
                        }
                    } catch (SQLiteConstraintException e) {
                        e.printStackTrace();
                    }
                }
            });

            dialog.create();
            dialog.show();


        }

        /**
         * Counts ad entries as grid cells.
         */
        public int getCount() {
            return Constants.VIDEO_LIST.size();
        }

        /**
         * Returns the position itself, not the media entry. Callers read VIDEO_LIST directly.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Each call inflates a fresh view and does not reuse convertView. Ad entries get the
         * banner layout, and videos get the item layout.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            try {
                if (Constants.VIDEO_LIST.get(position).getMediaPath().equalsIgnoreCase("ad")) {
                    convertView = LayoutInflater.from(dActivity).inflate(R.layout.ad_holder, null);
                    try {
                        // The banner loads only when nothing is selected. Before resetData first
                        // runs, dSelectedItemsIds is null, the check throws, and the catch loads
                        // the banner.
                        if (dSelectedItemsIds.size() == 0) {
                            FrameLayout dad = (FrameLayout) convertView.findViewById(R.id.ads);
                            AppManage.getInstance(ActivityVideoItem.this).banner(dad);
                        }
                    }catch(Exception e){
                        FrameLayout dad = (FrameLayout) convertView.findViewById(R.id.ads);
                        AppManage.getInstance(ActivityVideoItem.this).banner(dad);
                    }
                }
                else {
                    convertView = LayoutInflater.from(dActivity).inflate(R.layout.adapter_album_item, null);
                    final ViewHolder holder = new ViewHolder();
                    holder.dImgView = (ImageView) convertView.findViewById(R.id.imgView);
                    holder.dLlSelected = (RelativeLayout) convertView.findViewById(R.id.llSelected);
                    holder.vsize = (TextView) convertView.findViewById(R.id.vsize);
                    holder.vname = (TextView) convertView.findViewById(R.id.vname);
                    holder.v_duration = (TextView) convertView.findViewById(R.id.v_duration);
                    holder.more = (ImageView) convertView.findViewById(R.id.more);
                    convertView.setTag(holder);
                    if (Constants.VIDEO_LIST.size() > 0) {
                        if (dActionMode == null) {
                            holder.dLlSelected.setVisibility(View.GONE);
                        } else {
                            // If dItemChecked is shorter than the list, this throws and the outer
                            // catch returns the blank view for this cell.
                            if (dItemChecked[position]) {
                                holder.dLlSelected.setVisibility(View.VISIBLE);
                            } else {
                                holder.dLlSelected.setVisibility(View.GONE);
                            }
                        }
                        // The bottom sheet gets this cell's position, which indexes the list with
                        // ads included.
                        holder.more.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                bottoomsheetdialog(position, ActivityVideoItem.this);
                            }
                        });

                        setSizeText(holder, position);
                        try {
                            String vname = Constants.VIDEO_LIST.get(position).getMediaPath().substring(Constants.VIDEO_LIST.get(position).getMediaPath().lastIndexOf("/") + 1);
                            holder.vname.setText(vname);
                        }catch(Exception e){

                        }
                        // A missing duration is read in the background. getvideoduration stores
                        // the result on the media entry, so later redraws show it without starting
                        // another task.
                        if (Constants.VIDEO_LIST.get(position).getDuration() == null || Constants.VIDEO_LIST.get(position).getDuration().equalsIgnoreCase("")) {
                            holder.v_duration.setVisibility(View.GONE);
                            new getvideoduration(holder.v_duration,position).execute();
                        }
                        else{
                            holder.v_duration.setText(Constants.VIDEO_LIST.get(position).getDuration());
                        }

                        // Glide loads the thumbnail from the media path into the cell's image.
                        Glide.with(dContext).load(Constants.VIDEO_LIST.get(position).getMediaPath()).into(holder.dImgView);
                    }
                }
            } catch (Exception e) {
                // Any failure while building a cell yields an empty placeholder view instead of
                // crashing the grid.
                return LayoutInflater.from(ActivityVideoItem.this).inflate(R.layout.blank_view, null);
            }
            return convertView;
        }

        public class ViewHolder {
            public ImageView dImgView,more;
            public RelativeLayout dLlSelected;
            public TextView vsize,vname,v_duration;
        }

        /**
         * Adds no behaviour; it only passes the call to BaseAdapter.
         */
        public void notifyDataSetChanged() {

            super.notifyDataSetChanged();
        }

        public void removeSelection() {
            // Needs resetData to have run. On the action-mode path onCreateActionMode does that
            // before onDestroyActionMode can call this.
            dSelectedItemsIds.clear();
            notifyDataSetChanged();
        }

        public void resetData() {
            // New arrays are sized to the list as it is now, ads included, with every flag false.
            dItemChecked = new boolean[Constants.VIDEO_LIST.size()];
            dSelectedItemsIds = new SparseBooleanArray();
        }

        /**
         * dItemChecked is only allocated in resetData. If the array is null or too short, the
         * catch reallocates it, which drops any earlier selection.
         */
        public void toggleSelection(int position, boolean value) {
            try {
                dItemChecked[position] = value;
            } catch (Exception e) {
                resetData();
                dItemChecked[position] = value;
            }
            // The sparse set mirrors dItemChecked by holding only true entries, so its size tells
            // getView whether anything is selected.
            if (value)
                dSelectedItemsIds.put(position, value);
            else
                dSelectedItemsIds.delete(position);
            notifyDataSetChanged();
        }

        /**
         * Sizes use whole-number division at each step. 5,000,000 bytes give 4882 KB and then 4
         * MB, shown as "4 MB". 3,000 MB give 2.9296875 GB, shown as "2.93 GB". A missing file
         * reads as 0 bytes, matches no branch, and keeps the layout's text.
         */
        private void setSizeText(ViewHolder holder, int position) {
            try {
                long lengthInBytes = new File(Constants.VIDEO_LIST.get(position).getMediaPath()).length();
                long lengthInKb = lengthInBytes / 1024;
                long lengthInMb = lengthInKb / 1024;
                double lengthInGb = (double) lengthInMb / 1024;
                DecimalFormat dec = new DecimalFormat("#.00");
                DecimalFormat dec_without_decimal = new DecimalFormat("#");
                try {
                    // Bytes are shown only for 1 to 1023 bytes, since 0 bytes fails the nonzero
                    // test.
                    if (lengthInKb < 1 && lengthInBytes != 0) {
                        holder.vsize.setText(lengthInBytes + " B");
                    } else if (lengthInKb >= 1 && lengthInKb < 1024) {
                        holder.vsize.setText(lengthInKb + " KB");
                    } else if (lengthInKb >= 1024 && lengthInMb < 1024) {
                        try {
                            if (lengthInMb % 1.0 == 0) {
                                holder.vsize.setText(dec_without_decimal.format(lengthInMb) + " MB");
                            } else {
                                holder.vsize.setText(dec.format(lengthInMb) + " MB");
                            }
                        } catch (Exception e) {

                        }

                    } else if (lengthInMb >= 1024) {
                        try {
                            if (lengthInGb % 1.0 == 0) {
                                holder.vsize.setText(dec_without_decimal.format(lengthInGb) + " GB");
                            } else {
                                holder.vsize.setText(dec.format(lengthInGb) + " GB");
                            }
                        } catch (Exception e) {

                        }

                    }
                } catch (Exception e) {
                    return;
                }
            } catch (Exception e) {
                return;
            }
        }
    }

    public class ShareMultiple extends AsyncTask<Void, Void, Void> {
        public Dialog dialog;
        /**
         * Holds the Uris of the checked files in list order, handed to the share helper once the
         * background pass ends.
         */
        public ArrayList shareList = new ArrayList();

        private ShareMultiple() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dialog = new Dialog(dActivity, R.style.CustomDialog);
            dialog.setContentView(R.layout.superdialog_progress);
            dialog.setCancelable(false);
            dialog.show();
            shareList.clear();
        }

        @Override
        public Void doInBackground(Void... params) {
            // Every flag is checked. Ad entries have the path "ad", and any failure for a single
            // entry is logged and skipped.
            for (int i = 0; i < dAdapterAlbumItem.dItemChecked.length; i++) {
                try {
                    if(dAdapterAlbumItem.dItemChecked[i]) {
                        File currentFile = new File(Constants.VIDEO_LIST.get(i).getMediaPath());
                        try {
                            // A content Uri from the app's FileProvider, using the authority
                            // package name plus ".provider", is tried first. If that throws, a
                            // file Uri is used.
                            shareList.add(FileProvider.getUriForFile(dActivity, getPackageName() + ".provider", currentFile));
                        } catch (Exception e) {
                            e.printStackTrace();
                            shareList.add(Uri.fromFile(currentFile));
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            DialogDismiss.dismissWithCheck(dialog);
            if (dActionMode != null) {
                // The action mode is closed before sharing. Its teardown clears the selection,
                // which is safe because shareList is already built.
                dActionMode.finish();
            }
            AppUtils.shareMultipleFile(dActivity, shareList);
        }
    }

    public class MoveMultiple extends AsyncTask<Void, Void, Void> {
        public DBHelper dbHelper;
        public Dialog dialog;

        private MoveMultiple() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dbHelper = new DBHelper(dActivity);
            dialog = new Dialog(dActivity, R.style.CustomDialog);
            dialog.setContentView(R.layout.superdialog_progress);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                // Goes from the last index down, so remove(i) only shifts entries already visited.
                // With indices 2 and 5 checked, removing 5 first leaves 2 pointing at the same
                // video.
                for (int i = dAdapterAlbumItem.dItemChecked.length - 1; i >= 0; i--) {
                    if (dAdapterAlbumItem.dItemChecked[i]) {

                        File currentFile = new File(Constants.VIDEO_LIST.get(i).getMediaPath());
                        File newFile = new File(dParentName, currentFile.getName());
                        // A target equal to the source path is skipped, so the file is not copied
                        // onto itself and then deleted.
                        if (!newFile.getAbsolutePath().equals(currentFile.getAbsolutePath()))
                            if (AppUtils.copyFileToOther(currentFile.getAbsolutePath(), newFile.getAbsolutePath()))
                                if (newFile.exists()) {
                                    AppUtils.refreshMediaStore(dActivity, newFile);
                                    if (AppUtils.deleteFile(dActivity, Constants.VIDEO_LIST.get(i))) {
                                        dbHelper.removeFromFavorite(Constants.VIDEO_LIST.get(i).getMediaId());
                                        Constants.VIDEO_LIST.remove(i);
                                    }
                                }
                    }
                    // Set on each loop pass, so any non-empty flag array marks changes even when
                    // nothing moved.
                    dChanges = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The helper opened in onPreExecute is closed here, after the background loop is done
            // with it.
            dbHelper.close();
            DialogDismiss.dismissWithCheck(dialog);
            if (dActionMode != null) {
                dActionMode.finish();
            }
            dAdapterAlbumItem.notifyDataSetChanged();
            Toast.makeText(dActivity, "Move successful", Toast.LENGTH_SHORT).show();
            // May close the activity, or reload shared data first because dChanges is set.
            checkDataEmpty();
        }
    }

    public class AddPrivateMultiple extends AsyncTask<Void, Void, Void> {
        public Dialog dDialog;
        public DBHelper dDbHelper;

        private AddPrivateMultiple() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dDbHelper = new DBHelper(dActivity);
            dDialog = new Dialog(dActivity, R.style.CustomDialog);
            dDialog.setContentView(R.layout.superdialog_progress);
            dDialog.setCancelable(false);
            dDialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                // Runs backwards for the same reason as MoveMultiple, since entries are removed by
                // index.
                for (int i = dAdapterAlbumItem.dItemChecked.length - 1; i >= 0; i--)
                    if (dAdapterAlbumItem.dItemChecked[i]) {
                        File currentFile = new File(Constants.VIDEO_LIST.get(i).getMediaPath());
                        // The hidden copy goes in the same directory under a random 30-character
                        // name.
                        File newPath = new File(currentFile.getParent() + File.separator + new RandomStringGenerator(30).nextString());
                        if (AppUtils.copyFileToOther(currentFile.getAbsolutePath(),newPath.getAbsolutePath())) {
                            if (newPath.exists()) {
                                // The original is removed only once the hidden copy exists, and
                                // the private record stores the new path. If the original cannot
                                // be deleted, the copy goes again and the video stays listed.
                                if (AppUtils.replaceWithPrivateCopy(dActivity, dDbHelper, Constants.VIDEO_LIST.get(i), newPath)) {
                                    Constants.VIDEO_LIST.remove(i);
                                }
                            }
                        }
                    }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            dDbHelper.close();
            if (dActionMode != null) {
                dActionMode.finish();
            }

            // Unlike FetchAlbumData, this reload runs in onPostExecute, on the main thread.
            // Failures are ignored.
            try {
                Constants.VIDEO_ALBUM_LIST.clear();
                Constants.VideoList.clear();
                AppUtils.fetchVideoData(ActivityVideoItem.this);
                AppUtils.fetchVideoAlbum(ActivityVideoItem.this);
                VideoFolderFragment.dAdapterNew.notifyDataSetChanged();
            }
            catch(Exception e){

            }
            DialogDismiss.dismissWithCheck(dDialog);
            Toast.makeText(dActivity, "Added to private", Toast.LENGTH_SHORT).show();
            dAdapterAlbumItem.notifyDataSetChanged();
            checkDataEmpty();
        }
    }

    public class DeleteMultiple extends AsyncTask<Void, Void, Void> {
        public Dialog dDialog;
        public DBHelper dDbHelper;

        private DeleteMultiple() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dDbHelper = new DBHelper(dActivity);
            dDialog = new Dialog(dActivity, R.style.CustomDialog);
            // Shows the delete layout as this task's progress dialog.
            dDialog.setContentView(R.layout.dialog_delete);
            dDialog.setCancelable(false);
            dDialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                // Backwards, so removing an entry leaves the indices still to be visited
                // unchanged.
                for (int i = dAdapterAlbumItem.dItemChecked.length - 1; i >= 0; i--)
                    if (dAdapterAlbumItem.dItemChecked[i]) {
                        // The favorite record and the list entry are dropped only when the file
                        // deletion succeeds.
                        if (AppUtils.deleteFile(dActivity, Constants.VIDEO_LIST.get(i))) {
                            dDbHelper.removeFromFavorite(Constants.VIDEO_LIST.get(i).getMediaId());
                            Constants.VIDEO_LIST.remove(i);

                        }
                    }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            dDbHelper.close();

            try {

                // The shared lists are refilled so the folder screen reflects the deletions.
                Constants.VIDEO_ALBUM_LIST.clear();
                Constants.VideoList.clear();
                AppUtils.fetchVideoData(ActivityVideoItem.this);
                AppUtils.fetchVideoAlbum(ActivityVideoItem.this);
                VideoFolderFragment.dAdapterNew.notifyDataSetChanged();
            }
            catch(Exception e){

            }
            Toast.makeText(dActivity, "Delete successful", Toast.LENGTH_SHORT).show();
            dAdapterAlbumItem.notifyDataSetChanged();

            // Closing the action mode clears selection state after the redraw above.
            if (dActionMode != null) {
                dActionMode.finish();
            }
            DialogDismiss.dismissWithCheck(dDialog);
            checkDataEmpty();
        }


    }

    public class CopyMultiple extends AsyncTask<Void, Void, Void> {
        public Dialog dialog;

        private CopyMultiple() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dialog = new Dialog(dActivity, R.style.CustomDialog);
            dialog.setContentView(R.layout.superdialog_progress);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                for (int i = dAdapterAlbumItem.dItemChecked.length - 1; i >= 0; i--)
                    if (dAdapterAlbumItem.dItemChecked[i]) {

                        File currentFile = new File(Constants.VIDEO_LIST.get(i).getMediaPath());
                        // The copy keeps the source file name inside the chosen directory.
                        File newFile = new File(dParentName, currentFile.getName());
                        if (AppUtils.copyFileToOther(currentFile.getAbsolutePath(),
                                newFile.getAbsolutePath()))
                            if (newFile.exists()) {
                                AppUtils.refreshMediaStore(dActivity, newFile);
                                // Set only when a copy lands, so back navigation reloads the
                                // shared lists.
                                dChanges = true;
                            }
                    }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (dActionMode != null) {
                dActionMode.finish();
            }
            // Copying leaves VIDEO_LIST unchanged, so this task does not call checkDataEmpty.
            dAdapterAlbumItem.notifyDataSetChanged();
            DialogDismiss.dismissWithCheck(dialog);
            Toast.makeText(dActivity, "Copy successful", Toast.LENGTH_SHORT).show();


        }
    }

    public void openCopyMoveDialog() {
        final Dialog superDialog = new Dialog(dActivity, R.style.CustomDialog);
        superDialog.setContentView(R.layout.superdialog_move_copy);
        superDialog.setCancelable(false);
        // The same dialog serves both actions, and dFlagCopy picks the title here and the task on
        // selection.
        if (dFlagCopy) {
            ((TextView) superDialog.findViewById(R.id.tvCopyTitle)).setText("Copy To");
        } else {
            ((TextView) superDialog.findViewById(R.id.tvCopyTitle)).setText("Move To");
        }
        superDialog.findViewById(R.id.tvCopyCancel).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                DialogDismiss.dismissWithCheck(superDialog);
            }
        });


        GridView folderLvCopy = (GridView) superDialog.findViewById(R.id.lvFolder);
        // Lists the entries of Constants.VideoList as destinations. The destination is taken from
        // the picked entry's media path.
        folderLvCopy.setAdapter(new FolderAdapter(dActivity, Constants.VideoList));
        folderLvCopy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DialogDismiss.dismissWithCheck(superDialog);
                // The destination is the parent directory of the picked entry's path. For
                // "/videos/trip/a.mp4" it is "/videos/trip".
                dParentName = new File(Constants.VideoList.get(position).getMediaPath()).getParent();
                if (dFlagCopy) {
                    new CopyMultiple().execute();

                } else {
                    new MoveMultiple().execute();
                }
            }
        });
        // The new-album route replaces the picker with a name dialog and runs the same copy or
        // move task.
        superDialog.findViewById(R.id.tvCreateNew).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogDismiss.dismissWithCheck(superDialog);

                final Dialog dialog_create_new = new Dialog(dActivity, R.style.CustomDialog);
                dialog_create_new.setContentView(R.layout.dialog_create_new);
                final EditText newAlbum = (EditText) dialog_create_new.findViewById(R.id.txtNewAlbum);
                dialog_create_new.findViewById(R.id.tvCopyCancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogDismiss.dismissWithCheck(dialog_create_new);
                    }
                });
                dialog_create_new.findViewById(R.id.txtDialogConfirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String album = newAlbum.getText().toString();
                        // Only an empty name is rejected. A name of spaces passes this check.
                        if (!album.isEmpty()) {
                            File file = new File(AppUtils.createGalleryDirectory(), album);
                            if (!file.exists()) {
                                // An existing folder with that name is reused, and dParentName is
                                // set either way.
                                file.mkdir();
                            }
                            dParentName = file.getAbsolutePath();
                            DialogDismiss.dismissWithCheck(dialog_create_new);
                            if (dFlagCopy) {
                                new CopyMultiple().execute();

                            } else {
                                new MoveMultiple().execute();
                            }
                        } else {
                            newAlbum.requestFocus();
                            newAlbum.setError("Album name can not be empty!");
                        }
                    }
                });
                dialog_create_new.show();
            }
        });

        superDialog.show();
    }

    @Override
    public void onPinchIn() {

    }

    @Override
    public void onPinchOut() {

    }

    /**
     * Reads a video's length in the background and formats it. The index pos refers to VIDEO_LIST as
     * it was when the task was created.
     */
    public final class getvideoduration extends AsyncTask<Void, Void, String> {

        public TextView v_duration;
        public int pos;
        public getvideoduration(TextView v_duration,int pos) {
            this.v_duration = v_duration;
            this.pos = pos;
        }

        @Override
        public void onPreExecute() {
            // Clears any old text before the background read starts.
            v_duration.setText("");
            super.onPreExecute();
        }

        @Override
        public String doInBackground(Void... params) {
            try {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                // Reads by path from VIDEO_LIST at pos when the task runs in the background.
                retriever.setDataSource(Constants.VIDEO_LIST.get(pos).getMediaPath());
                // A missing duration value makes parseLong throw, and the catch returns "00:00".
                String time = String.valueOf(Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
                if (time != null) {
                        // Durations beyond the int range make parseInt throw, which also ends in
                        // "00:00".
                        int millSecond = Integer.parseInt(time);
                        if (TimeUnit.MILLISECONDS.toHours(millSecond) > 0) {
                            // With an hour or more the format is hours, minutes and seconds.
                            // 3,725,000 ms give 1 hour, 62 - 60 = 2 minutes and 3725 - 3720 = 5
                            // seconds, which is "01:02:05".
                            String hms = String.format(Locale.getDefault(), "%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millSecond), TimeUnit.MILLISECONDS.toMinutes(millSecond) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millSecond)), TimeUnit.MILLISECONDS.toSeconds(millSecond) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millSecond)));
                            retriever.release();
                            return hms;
                        } else {
                            // Under an hour only minutes and seconds are shown. 125,000 ms give 2
                            // minutes and 125 - 120 = 5 seconds, which is "02:05".
                            String hms = String.format(Locale.getDefault(), "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millSecond), TimeUnit.MILLISECONDS.toSeconds(millSecond) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millSecond)));
                            retriever.release();
                            return hms;
                        }
                }else{
                    retriever.release();
                    return "00:00";
                }
            }catch (Exception e){

            }
            return "00:00";
        }

        @Override
        public void onPostExecute(String duration) {
            // The duration is stored on the entry so getView shows it directly on later redraws.
            Constants.VIDEO_LIST.get(pos).setDuration(duration);
            v_duration.setVisibility(View.VISIBLE);
            v_duration.setText(duration);
        }

    }
}
