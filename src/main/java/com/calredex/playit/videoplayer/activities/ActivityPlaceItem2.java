/*
 * Shows the photos and videos of one place in a sectioned, four-column staggered grid, and lets
 * the user select several of them to delete, share or move to private storage. The place is picked
 * by comparing each PlaceModel's city with a string passed in the starting intent under
 * Global.TIMESTAMP. The data lives in static lists on Global. FetchPlaceItem refills them on the
 * main thread, and the adapter reads them directly, so every item position is an index into
 * PLACEITEM_IMAGELIST. A long press opens an action mode, and the adapter records the selection
 * twice: in the boolean array dItemChecked, which the batch tasks read, and in a
 * SparseBooleanArray, which gives the count and the activated state. Each batch task updates
 * files, the database and the shared lists, finishes the action mode and runs FetchPlaceItem
 * again.
 */
package com.calredex.playit.videoplayer.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.pesonal.adsdk.AppManage;
import com.calredex.playit.videoplayer.R;
import com.calredex.playit.videoplayer.adapters.Selectable_Adapter_Gallery_MomentRecycler;
import com.calredex.playit.videoplayer.fastscroll.FastScrollRecyclerView;
import com.calredex.playit.videoplayer.fragments.AlbumFragment;
import com.calredex.playit.videoplayer.fragments.OnClickListnerMoment;
import com.calredex.playit.videoplayer.models.PlaceModel;
import com.calredex.playit.videoplayer.utils.AppUtils;
import com.calredex.playit.videoplayer.utils.Constants;
import com.calredex.playit.videoplayer.utils.DBHelper;
import com.calredex.playit.videoplayer.utils.DialogDismiss;
import com.calredex.playit.videoplayer.utils.Global;
import com.calredex.playit.videoplayer.utils.RandomStringGenerator;
import com.calredex.playit.videoplayer.utils.SharedPref;
import com.calredex.playit.videoplayer.widgets.WrapStaggerd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ActivityPlaceItem2 extends AppCompatActivity implements OnClickListnerMoment {
    public FastScrollRecyclerView dRvTimeLine;
    public Toolbar dToolbar;
    /**
     * Static and shared with the adapter. The adapter reads it during binding to decide whether to
     * draw selection overlays. Null means selection mode is off.
     */
    public static ActionMode actionMode;
    public ActionModeCallback actionModeCallback;
    public PlaceItemAdapterSelectableAdapter placeItemAdapter;
    /**
     * Holds the string compared with PlaceModel.getCity() in FetchPlaceItem, so it selects a city
     * rather than a time.
     */
    public String dTimeStamp;


    public boolean dFlagCopy = true;

    public LinearLayout dLlAdview;


    /**
     * Makes the toolbar the action bar and shows the back arrow. onOptionsItemSelected handles a
     * tap on that arrow.
     */
    private void bindToolbar() {

        this.dToolbar = findViewById(R.id.toolBar);
        setSupportActionBar(this.dToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView textView = this.dToolbar.findViewById(R.id.tvToolbar);
        textView.setText("Places");
    }

    /**
     * Starts the action mode only once. Starting it runs onCreateActionMode, which calls
     * resetData, so the toggle below acts on fresh arrays. It toggles the item's current state.
     * Example: the first long press on position 3 starts the mode, selectedItems.get(3) is false,
     * so 3 becomes selected and the title reads "1".
     */
    private void enableActionMode(int position) {
        if (actionMode == null)
            actionMode = startSupportActionMode(actionModeCallback);
        toggleSelection(position, !placeItemAdapter.selectedItems.get(position));
    }


    /**
     * The adapter is updated first so the count read afterwards includes this change. When the
     * count drops to 0 the mode is finished, and onDestroyActionMode clears the remaining
     * selection.
     */
    private void toggleSelection(int position, boolean value) {
        placeItemAdapter.toggleSelection(position, value);
        int count = placeItemAdapter.getSelectedItemCount();

        if (count == 0) {
            actionMode.finish();
            actionMode = null;
        } else {
            actionMode.setTitle(String.valueOf(count));
            actionMode.invalidate();
        }
    }


    /**
     * Builds a new adapter each time. Its dItemChecked is sized to PLACEITEM_IMAGELIST as it
     * stands now, and any earlier selection state is dropped.
     */
    public void loadData() {
        placeItemAdapter = new PlaceItemAdapterSelectableAdapter(this, this);
        dRvTimeLine.setAdapter(placeItemAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_placeitem);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());


        dLlAdview = findViewById(R.id.llAdview);

        bindToolbar();

        actionModeCallback = new ActionModeCallback();

        dRvTimeLine = findViewById(R.id.rvTimeLine);
        dRvTimeLine.setNestedScrollingEnabled(true);
        // Four spans in a vertical staggered grid.
        dRvTimeLine.setLayoutManager(new WrapStaggerd(4, StaggeredGridLayoutManager.VERTICAL));

        // Requires the starting intent to carry extras. The lists are still empty or stale at this
        // point; onResume fills them through FetchPlaceItem.
        dTimeStamp = getIntent().getExtras().getString(Global.TIMESTAMP);
        this.loadData();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's back arrow behaves like the system back button.
            case android.R.id.home:
                onBackPressed();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Read and then reset to false in onResume, so setting it affects only the next resume.
     */
    public static boolean RESUME_FROM_ACTIVITY = false;

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from a child activity only rebuilds the adapter; otherwise reload the place items
        if (!RESUME_FROM_ACTIVITY) {
            // On a first start, onResume runs after onCreate, so this fetch fills the lists and
            // notifies the adapter that loadData has just created.
            new FetchPlaceItem().execute();
        } else if (placeItemAdapter != null) {
            loadData();
        }
        RESUME_FROM_ACTIVITY = false;
    }


    @Override
    public void onRowClicked(int position) {

        try {
            // While the action mode is open, a tap changes the selection instead of opening the
            // item.
            if (actionMode != null) {
                toggleSelection(position, !placeItemAdapter.selectedItems.get(position));
            } else {
                // The position is an absolute index into PLACEITEM_IMAGELIST, as bound by the
                // adapter.
                PlaceModel placeModel = Global.PLACEITEM_IMAGELIST.get(position);
                if (placeModel.getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {

                    final Intent intent = new Intent(ActivityPlaceItem2.this, ActivityShowImage.class);
                    intent.putExtra(Constants.INT_position, position);
                    intent.putExtra("image_type", "places");
                    // The viewer is started only inside callbackCall, once the ad manager reports
                    // back.
                    AppManage.getInstance(this).show_INTERSTIAL(ActivityPlaceItem2.this, new AppManage.MyCallback() {
                        @Override
                        public void callbackCall() {
                            startActivity(intent);
                        }
                    });
                } else if (placeModel.getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                    // Videos go straight to AppUtils.videoIntent with the file path. Other media
                    // types do nothing.
                    AppUtils.videoIntent(ActivityPlaceItem2.this, Global.PLACEITEM_IMAGELIST.get(position).getMediaPath());
                }
            }

        } catch (Exception e) {

        }
    }

    @Override
    public void onRowLongClicked(int position) {
        enableActionMode(position);

    }


    /**
     * Drives the contextual menu. Each batch action reads dItemChecked, which finishing the mode
     * leaves untouched.
     */
    public class ActionModeCallback implements ActionMode.Callback {

        private ActionModeCallback() {
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.menu_moment, menu);
            // Replaces dItemChecked and selectedItems, sizing the array to the current
            // PLACEITEM_IMAGELIST.
            placeItemAdapter.resetData();
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Hides the Add-to entry, the only change made to menu_moment here.
            menu.findItem(R.id.menu_Addto).setVisible(false);
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.menu_private:
                    // Finishing the mode right away clears only selectedItems and nulls
                    // actionMode. dItemChecked keeps the choices that the background loop reads.
                    new AddPrivateMultiple().execute();
                    mode.finish();
                    return true;
                case R.id.menu_delete:
                    // The mode stays open while the dialog is up. Cancel leaves the selection as
                    // it is, and Delete starts DeleteMultiple, which finishes the mode when done.
                    new AlertDialog.Builder(ActivityPlaceItem2.this)
                            .setTitle("Delete")
                            .setMessage("Do you really want to Delete this item?")
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton("Delete", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int whichButton) {
                                    new DeleteMultiple().execute();
                                }

                            })
                            .setNegativeButton("Cancel", null).show();
                    return true;

                case R.id.menu_share:
                    // The mode is finished in ShareMultiple.onPostExecute, after the URIs are
                    // built.
                    new ShareMultiple().execute();
                    return true;

                default:
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clears only selectedItems and redraws. dItemChecked keeps its values until the next
            // resetData.
            placeItemAdapter.clearSelections();
            actionMode = null;
        }
    }

    /**
     * Does its whole job in onPostExecute, so the static lists change only on the main thread.
     */
    public class FetchPlaceItem extends AsyncTask<Void, Void, Void> {

        private FetchPlaceItem() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The shared lists the adapter reads are refilled here, on the main thread. Keeps
            // places whose city equals dTimeStamp. A place with a null city throws inside the try
            // and is skipped.
            Global.PLACEITEM_ARRAY_LIST.clear();
            for (PlaceModel placeModel : Global.PLACE_ARRAY_LIST) {
                try {
                    if (placeModel.getCity().equals(dTimeStamp)) {
                        Global.PLACEITEM_ARRAY_LIST.add(placeModel);
                    }
                } catch (Exception e) {
                }
            }

            Global.PLACEITEM_IMAGELIST.clear();
            Global.PlaceSectionItemList.clear();

            // These two calls run after PLACEITEM_ARRAY_LIST is refilled and before
            // PLACEITEM_SORTED_LIST is copied below.
            AppUtils.fetchPlaceItemData(getApplicationContext());
            AppUtils.fetchplaceSectionItem(getApplicationContext());

            // PLACEITEM_IMAGELIST is rebuilt from PLACEITEM_SORTED_LIST after the two AppUtils
            // fetches. Indices used by clicks and batch actions refer to this list.
            for (PlaceModel model : Global.PLACEITEM_SORTED_LIST
            ) {
                Global.PLACEITEM_IMAGELIST.add(model);
            }

            // Clearing the recycled pool discards cached holders, so every row is bound again
            // against the rebuilt lists.
            try {
                if (placeItemAdapter != null) {
                    dRvTimeLine.getRecycledViewPool().clear();
                    placeItemAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Deletes the checked files and their favourite entries, then rebuilds the photo, album and
     * place data.
     */
    public class DeleteMultiple extends AsyncTask<Void, Void, Void> {

        public DBHelper dDbHelper;

        public Dialog dDialog;
        // Filled in the background, dropped from PLACEITEM_IMAGELIST on the main thread.
        public ArrayList<PlaceModel> removed = new ArrayList<>();

        private DeleteMultiple() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The DBHelper opened here is closed in onPostExecute.
            dDbHelper = new DBHelper(ActivityPlaceItem2.this);

            // A non-cancelable dialog blocks input until onPostExecute dismisses it.
            dDialog = new Dialog(ActivityPlaceItem2.this, R.style.CustomDialog);
            dDialog.setContentView(R.layout.dialog_delete);
            dDialog.setCancelable(false);
            dDialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                int count;
                // Walks from the last index down. Deleted entries are only collected here and
                // leave PLACEITEM_IMAGELIST in onPostExecute, so the indexes stay valid.
                for (count = placeItemAdapter.dItemChecked.length - 1; count >= 0; count--) {
                    if (placeItemAdapter.dItemChecked[count]) {
                        // Only entries whose file deletion returns true are dropped from
                        // favourites and collected. Entries that fail stay in the list. Example:
                        // with dItemChecked = [true, false, true], index 2 is handled and then
                        // index 0.
                        boolean flagDeleted = AppUtils.deleteFilePlace(ActivityPlaceItem2.this, Global.PLACEITEM_IMAGELIST.get(count));
                        if (flagDeleted) {
                            dDbHelper.removeFromFavorite(Global.PLACEITEM_IMAGELIST.get(count).getMediaId());
                            removed.add(Global.PLACEITEM_IMAGELIST.get(count));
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
            // removeAll matches entries with PlaceModel.equals.
            Global.PLACEITEM_IMAGELIST.removeAll(removed);
            dDbHelper.close();
            if (actionMode != null) {
                actionMode.finish();
            }
            // Saves Global.PLACE_ARRAY_LIST under the key "Placepath".
            SharedPref.setPlaceList(getApplicationContext(), "Placepath", Global.PLACE_ARRAY_LIST);
            AppUtils.fetchPhotoData(ActivityPlaceItem2.this);
            AppUtils.fetchAlbum(ActivityPlaceItem2.this);
            // AlbumFragment.adapterNew is static and must be non-null here.
            AlbumFragment.adapterNew.notifyDataSetChanged();
            // Rebuilds this screen's lists and refreshes the grid.
            new FetchPlaceItem().execute();
            DialogDismiss.dismissWithCheck(dDialog);
            Toast.makeText(ActivityPlaceItem2.this, "Delete successful", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Turns each checked item into a content URI and hands the whole list to
     * AppUtils.shareMultipleFile.
     */
    public class ShareMultiple extends AsyncTask<Void, Void, Void> {

        public ArrayList shareList = new ArrayList();

        public Dialog dialog;

        private ShareMultiple() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            dialog = new Dialog(ActivityPlaceItem2.this, R.style.CustomDialog);
            dialog.setContentView(R.layout.superdialog_progress);
            dialog.setCancelable(false);
            dialog.show();
            shareList.clear();
        }

        @Override
        public Void doInBackground(Void... voids) {
            int count = 0;
            // Walks upward, so URIs follow list order. An exception at one index is logged, and
            // the loop moves on to the next index.
            while (count < placeItemAdapter.dItemChecked.length) {
                try {
                    if (placeItemAdapter.dItemChecked[count]) {

                        File file = new File(Global.PLACEITEM_IMAGELIST.get(count).getMediaPath());

                        try {
                            shareList.add(FileProvider.getUriForFile(ActivityPlaceItem2.this,
                                    ActivityPlaceItem2.this.getPackageName() + ".provider", file));

                        } catch (Exception e) {
                            e.printStackTrace();
                            shareList.add(Uri.fromFile(file));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                count++;
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            DialogDismiss.dismissWithCheck(dialog);
            if (actionMode != null) {
                actionMode.finish();
            }

            // Runs even when nothing was checked, in which case the list is empty.
            AppUtils.shareMultipleFile(ActivityPlaceItem2.this, shareList);
        }
    }


    /**
     * Copies each checked file under a new name, deletes the original, records the copy as private
     * in the database and drops the item from favourites.
     */
    public class AddPrivateMultiple extends AsyncTask<Void, Void, Void> {

        public DBHelper dDbHelper;

        public Dialog dDialog;
        // Filled in the background, dropped from PLACEITEM_IMAGELIST on the main thread.
        public ArrayList<PlaceModel> removed = new ArrayList<>();

        private AddPrivateMultiple() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dDbHelper = new DBHelper(ActivityPlaceItem2.this);
            dDialog = new Dialog(ActivityPlaceItem2.this, R.style.CustomDialog);
            dDialog.setContentView(R.layout.superdialog_progress);
            dDialog.setCancelable(false);
            dDialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            int count;
            try {
                // Descending as in DeleteMultiple; entries leave the list in onPostExecute.
                for (count = placeItemAdapter.dItemChecked.length - 1; count >= 0; count--) {
                    if (placeItemAdapter.dItemChecked[count]) {

                        File source = new File(Global.PLACEITEM_IMAGELIST.get(count).getMediaPath());

                        // Copy to a randomly named file in the same folder before moving it to private storage
                        File privateFile = new File(source.getParent() + File.separator + (new RandomStringGenerator(30).nextString()));

                        // The original is deleted, recorded as private and removed from the list
                        // only when the copy succeeded, the new file exists and the original was
                        // deleted. If that delete fails, the copy goes again and the item stays.
                        if (AppUtils.copyFileToOther(source.getAbsolutePath(), privateFile.getAbsolutePath()) && privateFile.exists()) {
                            if (AppUtils.deleteFilePlace(ActivityPlaceItem2.this, Global.PLACEITEM_IMAGELIST.get(count))) {
                                dDbHelper.addToPrivatePlace(Global.PLACEITEM_IMAGELIST.get(count), privateFile.getAbsolutePath());
                                dDbHelper.removeFromFavorite(Global.PLACEITEM_IMAGELIST.get(count).getMediaId());
                                removed.add(Global.PLACEITEM_IMAGELIST.get(count));
                            } else {
                                privateFile.delete();
                            }
                        }

                    }
                }
                // Saves PLACE_ARRAY_LIST under "Placepath" from the background thread. It runs
                // only if the loop above did not throw.
                SharedPref.setPlaceList(getApplicationContext(), "Placepath", Global.PLACE_ARRAY_LIST);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Removes only the items whose whole move succeeded, matched with PlaceModel.equals.
            Global.PLACEITEM_IMAGELIST.removeAll(removed);
            DialogDismiss.dismissWithCheck(dDialog);
            dDbHelper.close();
            if (actionMode != null) {

                actionMode.finish();
            }
            AppUtils.fetchPhotoData(ActivityPlaceItem2.this);
            AppUtils.fetchAlbum(ActivityPlaceItem2.this);
            // AlbumFragment.adapterNew must be non-null here, as in DeleteMultiple.
            AlbumFragment.adapterNew.notifyDataSetChanged();
            new FetchPlaceItem().execute();
            Toast.makeText(ActivityPlaceItem2.this, "Added to private", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * A sectioned adapter over the static Global lists. Headers come from PlaceSectionItemList,
     * and each item uses its absolute position in PLACEITEM_IMAGELIST.
     */
    public static class PlaceItemAdapterSelectableAdapter
            extends Selectable_Adapter_Gallery_MomentRecycler<PlaceItemAdapterSelectableAdapter.MomentHolder> {
        /**
         * Static, so every holder and bound row calls the listener of the most recently created
         * adapter.
         */
        public static OnClickListnerMoment listener;
        public Context context;
        /**
         * Set back to -1 by removeData.
         */
        public int currentSelectedIndex = -1;
        /**
         * Indexed by absolute position and read by the batch tasks. Also drives the selection
         * overlay.
         */
        public boolean[] dItemChecked;
        /**
         * Holds only positions that are selected: a deselect deletes the key. Its size is the
         * count shown in the action mode title.
         */
        public SparseBooleanArray selectedItems;

        public void clearSelections() {
            this.selectedItems.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount(int section) {
            try {
                return Global.PlaceSectionItemList.get(section).getItemCount();
            } catch (Exception e) {
                e.printStackTrace();
                return section;
            }
        }

        @Override
        public int getSectionCount() {
            // One section per entry in PlaceSectionItemList.
            return Global.PlaceSectionItemList.size();
        }

        @Override
        public int getSelectedItemCount() {
            return this.selectedItems.size();
        }

        /**
         * Returns the selected positions in ascending order, because SparseBooleanArray keeps its
         * keys sorted.
         */
        @Override
        public List getSelectedItems() {
            List items = new ArrayList(this.selectedItems.size());
            int i = 0;
            while (i < this.selectedItems.size()) {
                items.add(this.selectedItems.keyAt(i));
                i++;
            }
            return items;
        }

        /**
         * Removes the item from the shared list. It does not notify the adapter or resize
         * dItemChecked.
         */
        public void removeData(int index) {
            Global.PLACEITEM_IMAGELIST.remove(index);
            resetCurrentIndex();
        }

        private void resetCurrentIndex() {
            this.currentSelectedIndex = -1;
        }

        /**
         * Called from onCreateActionMode, so each new selection starts from empty arrays sized to
         * the current list.
         */
        public void resetData() {
            this.dItemChecked = new boolean[Global.PLACEITEM_IMAGELIST.size()];
            this.selectedItems = new SparseBooleanArray();
        }

        /**
         * Writes only selectedItems, for positions 0 to getItemCount() minus 1, then redraws.
         */
        public void selectAll() {
            for (int i = 0; i < getItemCount(); i++)
                this.selectedItems.put(i, true);

            notifyDataSetChanged();
        }


        /**
         * An array of length 0 is rebuilt at the current list size. A position still out of range
         * is ignored for the array, but selectedItems is still updated.
         */
        public void toggleSelection(int pos, boolean checked) {
            if (this.dItemChecked.length == 0) {
                this.dItemChecked = new boolean[Global.PLACEITEM_IMAGELIST.size()];
            }
            try {
                this.dItemChecked[pos] = checked;
            } catch (Exception e) {
            }
            if (checked) {
                this.selectedItems.put(pos, checked);
            } else {
                this.selectedItems.delete(pos);
            }
            notifyDataSetChanged();
        }

        /**
         * The static listener is overwritten each time an adapter is built.
         */
        public PlaceItemAdapterSelectableAdapter(Context context, OnClickListnerMoment listener) {
            this.context = context;
            PlaceItemAdapterSelectableAdapter.listener = listener;
            this.dItemChecked = new boolean[Global.PLACEITEM_IMAGELIST.size()];
            this.selectedItems = new SparseBooleanArray();
        }

        /**
         * Header rows show the section's timestamp and location. A missing section leaves the old
         * text.
         */
        @Override
        public void onBindHeaderViewHolder(MomentHolder momentHolder, int section) {
            try {
                momentHolder.dTxtHeader.setText(Global.PlaceSectionItemList.get(section).getTimestamp());
                momentHolder.tvLocation.setText(Global.PlaceSectionItemList.get(section).getLocation());
            } catch (Exception e) {
            }
        }

        /**
         * absolutePosition is the index into PLACEITEM_IMAGELIST. The click listeners capture it at bind
         * time.
         */
        @Override
        public void onBindViewHolder(final MomentHolder momentHolder, final int section, final int relativePosition, final int absolutePosition) {

            try {
                momentHolder.index = absolutePosition;

                // Images and videos both load as 100x100 Glide thumbnails with the same
                // placeholder. Videos also show the play overlay.
                if (Global.PLACEITEM_IMAGELIST.get(absolutePosition).getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                    momentHolder.dImgVideo.setVisibility(View.VISIBLE);
                    Glide.with(context)
                            .load(Global.PLACEITEM_IMAGELIST.get(absolutePosition).getMediaPath())
                            .placeholder(R.drawable.img_no_media)
                            .override(100, 100)
                            .into(momentHolder.dImgView);
                } else {
                    momentHolder.dImgVideo.setVisibility(View.GONE);
                    Glide.with(context)
                            .load(Global.PLACEITEM_IMAGELIST.get(absolutePosition).getMediaPath())
                            .placeholder(R.drawable.img_no_media)
                            .override(100, 100)
                            .into(momentHolder.dImgView);
                }

                // The overlay appears only in action mode, and only for positions checked in
                // dItemChecked.
                if (ActivityPlaceItem2.actionMode == null)
                    momentHolder.llSelected.setVisibility(View.GONE);
                else {
                    if (this.dItemChecked[absolutePosition]) {
                        momentHolder.llSelected.setVisibility(View.VISIBLE);
                    } else {
                        momentHolder.llSelected.setVisibility(View.GONE);
                    }
                }
                // Both listeners capture absolutePosition at bind time and pass it to the activity
                // as a PLACEITEM_IMAGELIST index.
                momentHolder.dImgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PlaceItemAdapterSelectableAdapter.listener.onRowClicked(absolutePosition);
                    }
                });
                momentHolder.dImgView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        PlaceItemAdapterSelectableAdapter.listener.onRowLongClicked(absolutePosition);
                        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                        return true;
                    }
                });
                // The activated look follows selectedItems, not dItemChecked. The two agree while
                // toggleSelection is the only path that changes them.
                momentHolder.llSelected.setActivated(this.selectedItems.get(absolutePosition, false));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * View type -2 selects the header layout; any other value gives an item row.
         */
        @Override
        public MomentHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view;
            // View type -2 is the section header
            if (viewType != -2) {

                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_placeitem, viewGroup, false);
            } else {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_placeitemheader, viewGroup, false);
            }
            return new MomentHolder(view);
        }

        /**
         * Header and item rows share this holder. The view IDs a layout lacks simply stay null.
         */
        public static class MomentHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
            public ImageView dImgView, dImgVideo;
            public TextView dTxtHeader, tvLocation;
            public RelativeLayout llSelected;
            // Index in PLACEITEM_IMAGELIST of the bound item; -1 for a header row.
            public int index = -1;

            public MomentHolder(View view) {
                super(view);
                tvLocation = view.findViewById(R.id.tvLocation);
                this.dTxtHeader = view.findViewById(R.id.txtHeader);
                this.dImgView = view.findViewById(R.id.ivSplash);
                this.dImgVideo = view.findViewById(R.id.imgVideo);
                llSelected = view.findViewById(R.id.llSelected);
                // Handles long presses on the whole row. On item rows the image view's own
                // long-click listener receives presses on the image first.
                view.setOnLongClickListener(this);
            }

            @Override
            public boolean onLongClick(View view) {
                // A header row keeps index -1, so a long press on it is not consumed.
                if (index < 0) return false;
                listener.onRowLongClicked(index);
                view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                return true;
            }
        }
    }

    /**
     * Required by OnClickListnerMoment; this screen does nothing with it.
     */
    @Override
    public void bottoomsheetdialog(int i) {

    }
}
