/*
 * Shows the photos of one media bucket in a pinch-resizable grid and runs batch actions on the
 * ones the user selects. onCreate and onResume rebuild the shared static Constants.PHOTO_LIST by
 * keeping the items of Constants.PHOTO_ARRAY_LIST whose bucket id matches the intent's, then sort
 * it. The grid's modal multi-choice mode starts share, delete, make-private, copy and move, each
 * an AsyncTask that reads the adapter's dItemChecked array by index, so index i always means
 * PHOTO_LIST.get(i). The action mode stays open until each task's onPostExecute ends it, because
 * ending it clears dItemChecked. Copy and move set dChanges, which makes leaving the screen reload
 * the global lists first.
 */
package com.calredex.playit.videoplayer.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.github.silvestrpredko.dotprogressbar.DotProgressBar;
import com.pesonal.adsdk.AppManage;
import com.calredex.playit.videoplayer.R;
import com.calredex.playit.videoplayer.adapters.AlbumItemAdapter;
import com.calredex.playit.videoplayer.adapters.FolderAdapter;
import com.calredex.playit.videoplayer.fragments.AlbumFragment;
import com.calredex.playit.videoplayer.models.CustomMedia;
import com.calredex.playit.videoplayer.utils.AppUtils;
import com.calredex.playit.videoplayer.utils.Constants;
import com.calredex.playit.videoplayer.utils.DBHelper;
import com.calredex.playit.videoplayer.utils.DialogDismiss;
import com.calredex.playit.videoplayer.utils.Global;
import com.calredex.playit.videoplayer.utils.RandomStringGenerator;
import com.calredex.playit.videoplayer.utils.ResizableGridView;
import com.calredex.playit.videoplayer.utils.SharedPref;

import java.io.File;
import java.util.ArrayList;

/**
 * Both pinch callbacks from ResizableGridView are left empty; column changes arrive instead
 * through the ChangeColumCountListner given to setListener in onCreate.
 */
public class ActivityAlbumItem extends AppCompatActivity implements ResizableGridView.ResizableGridViewListener{
    /**
     * Static, and replaced with a new instance whenever the list is rebuilt in onCreate or
     * onResume. Its dItemChecked array is the selection that every batch task walks.
     */
    public static AlbumItemAdapter dAdapterAlbumItem;
    /**
     * Holds the open selection mode, or null when none is open. onResume refreshes only when it is
     * null, and each task finishes it after its work is done.
     */
    public static ActionMode dActionMode;
    /**
     * Bucket id read from the intent; used to filter PHOTO_ARRAY_LIST and passed on to
     * ActivityShowImage.
     */
    public static String dBucketId;
    public String dAlbumName;
    public Activity dActivity = this;
    /**
     * State of the select-all menu item: true means the next press checks every item, false means
     * it clears them.
     */
    public boolean dCanAddItem;
    public Toolbar dToolbar;
    public ResizableGridView dGvAlbumItem;
    /**
     * Set by MoveMultiple and CopyMultiple once a file has landed in another folder. While it is
     * true, back navigation and checkDataEmpty reload the global lists through FetchAlbumData
     * before the screen closes.
     */
    public boolean dChanges = false;
    /**
     * Destination folder path for CopyMultiple and MoveMultiple. The copy and move dialogs must
     * set it before they start either task.
     */
    public String dParentName;
    public int dCurrentPosition;
    public SwipeRefreshLayout swipeRecent;
    public DotProgressBar progress;

    /**
     * Puts the grid in modal multi-choice mode with no listener yet. onCreate attaches the real
     * listener only when the album has photos, so an empty album can't enter selection.
     */
    private void bindControl() {
        dGvAlbumItem = this.findViewById(R.id.gvAlbumItem);
        findViewById(R.id.tvNodata).setVisibility(View.GONE);
        dGvAlbumItem.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        dGvAlbumItem.setMultiChoiceModeListener(null);
        dGvAlbumItem.setTextFilterEnabled(true);
    }

    /**
     * Must run after onCreate has read dAlbumName from the intent, because the title is set from
     * it here.
     */
    private void bindToolbar() {
        dToolbar = this.findViewById(R.id.toolbar);
        setSupportActionBar(dToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView tvTooltitle = dToolbar.findViewById(R.id.tvTooltitle);
        tvTooltitle.setText(dAlbumName);
    }

    /**
     * Called after the private and move tasks. A non-empty list needs nothing. An emptied album
     * reloads the global lists and then closes if files were copied or moved, and otherwise just
     * closes.
     */
    public void checkDataEmpty() {
        if(Constants.PHOTO_LIST.size()>0){

        } else {
            if(dChanges) {
                new FetchAlbumData().execute();
            } else {
                finish();
            }
        }
    }

    /**
     * With pending changes, the default back handling is replaced by FetchAlbumData. It refills
     * the global lists and calls finish itself.
     */
    @Override
    public void onBackPressed() {
        if(dChanges) {
            new FetchAlbumData().execute();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_item);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        pinch_dialog();

        // getExtras() is dereferenced directly, so the launching intent must carry extras, or this
        // throws.
        dAlbumName = getIntent().getExtras().getString(Constants.INT_albumName);
        dBucketId = getIntent().getExtras().getString(Constants.INT_bucketId);

        // The toolbar is bound after the extras are read so its title can use the album name.
        bindToolbar();
        bindControl();

        progress = findViewById(R.id.progress);
        progress.setVisibility(View.VISIBLE);
        if (progress.getVisibility() == View.GONE) {
            progress.setVisibility(View.VISIBLE);
        }

        // PHOTO_LIST is shared and static, so it is emptied before being refilled for this bucket.
        try {
            Constants.PHOTO_LIST.clear();
        } catch (Exception e){

        }

        // Opens ActivityPhotoSelect and passes this screen's own "folderName" extra on unchanged.
        findViewById(R.id.tvBack).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.bounce));
                startActivity(new Intent(dActivity, ActivityPhotoSelect.class).putExtra("folderName", getIntent().getStringExtra("folderName")));
            }
        });

        // Example: if PHOTO_ARRAY_LIST holds 10 photos and 4 carry this bucket id, PHOTO_LIST ends
        // with those 4 in their original order. Every item must have a non-null bucket id, since
        // equals is called on it.
        for (CustomMedia customMedia : Constants.PHOTO_ARRAY_LIST){
            if(customMedia.getMediaBucketId().equals(dBucketId)){
                Constants.PHOTO_LIST.add(customMedia);
            }
        }

        // Runs once after filtering, and again from each sort menu item after that item stores its
        // order, so the grid follows the last order chosen.
        AppUtils.sortAlbumList(this);

        if (progress.getVisibility() == View.VISIBLE) {
            progress.setVisibility(View.GONE);
        }

        if (Constants.PHOTO_LIST == null) {
            finish();
        } else if (Constants.PHOTO_LIST.size() > 0) {
            // Each rebuild attaches a new adapter. The grid's listeners stay attached because they
            // are set on the GridView, not on the adapter.
            dAdapterAlbumItem = null;
            dAdapterAlbumItem = new AlbumItemAdapter(dActivity);
            dGvAlbumItem.setAdapter(dAdapterAlbumItem);
            // Pinch-driven column counts are saved under "colum_count_image" in the "colum_count"
            // preferences. onResume reads the same key, with 3 as the default.
            dGvAlbumItem.setListener(this, new ResizableGridView.ChangeColumCountListner() {
                @Override
                public void oncloumCountChange(int count) {
                    SharedPreferences dSharedPreferences = getSharedPreferences("colum_count", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = dSharedPreferences.edit();
                    editor.putInt("colum_count_image", count).apply();
                }
            });
            // A tap records the position and builds an ActivityShowImage intent carrying the
            // "album" type, the bucket id and the position.
            dGvAlbumItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {

                    dCurrentPosition = pos;

                    final Intent imgiIntent = new Intent(dActivity, ActivityShowImage.class);
                    imgiIntent.putExtra("image_type", "album");
                    imgiIntent.putExtra("bucket_id", dBucketId);
                    imgiIntent.putExtra(Constants.INT_position, dCurrentPosition);
                    // The viewer is started only from the callback handed to show_INTERSTIAL.
                    AppManage.getInstance(ActivityAlbumItem.this).show_INTERSTIAL(ActivityAlbumItem.this, new AppManage.MyCallback() {
                        @Override
                        public void callbackCall() {
                            startActivity(imgiIntent);
                        }
                    });

                }
            });
            // Keeps the adapter's dItemChecked in step with the grid's checked items, because
            // every batch task reads dItemChecked, not the grid.
            dGvAlbumItem.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
                @Override
                public boolean onActionItemClicked(ActionMode actionMode,
                                                   final MenuItem menuItem) {
                    switch (menuItem.getItemId()) {
                        case R.id.menu_share:
                            new ShareMultiple().execute();
                            break;
                        case R.id.menu_delete:
                            final Dialog dialog = new Dialog(dActivity, R.style.CustomDialog);
                            dialog.setContentView(R.layout.superdialog_delete);
                            TextView tvCancel = dialog.findViewById(R.id.tvCopyCancel);
                            TextView tvaccept = dialog.findViewById(R.id.txtDialogConfirm);
                            TextView txtDes = dialog.findViewById(R.id.txtWarning);
                            // The count shown comes from the grid's checked-item count when the
                            // delete dialog opens.
                            txtDes.setText("Are you sure to delete " + dGvAlbumItem.getCheckedItemCount() + " files?");

                            tvCancel.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    DialogDismiss.dismissWithCheck(dialog);
                                }
                            });

                            tvaccept.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The confirm dialog closes first; DeleteMultiple then shows
                                    // its own non-cancelable progress dialog.
                                    DialogDismiss.dismissWithCheck(dialog);
                                    new DeleteMultiple().execute();
                                }
                            });
                            dialog.show();
                            break;
                        case R.id.menu_private:
                            new AddPrivateMultiple().execute();
                            break;
                        case R.id.menu_copy:
                            openCopyDialog();
                            break;
                        case R.id.menu_move:
                            openMoveDial();
                            break;
                        case R.id.menu_select:

                            // Example: with 12 photos and dCanAddItem true, all 12 flags and grid
                            // items are checked, the title reads "12 Selected" and the icon
                            // becomes cancel. The next press clears all 12 and shows "0 Selected".
                            // The loop bound assumes dItemChecked has one entry per photo.
                            if (dCanAddItem) {
                                menuItem.setIcon(R.drawable.menu_cancel);
                                dCanAddItem = false;
                                for (int i = 0; i < dAdapterAlbumItem.dItemChecked.length; i++) {
                                    dAdapterAlbumItem.dItemChecked[i] = true;
                                    dGvAlbumItem.setItemChecked(i, true);
                                }
                                actionMode.setTitle(dGvAlbumItem.getCheckedItemCount() + " Selected");
                            } else {
                                menuItem.setIcon(R.drawable.menu_checked);
                                dCanAddItem = true;
                                for (int i = 0; i < dAdapterAlbumItem.dItemChecked.length; i++) {
                                    dAdapterAlbumItem.dItemChecked[i] = false;
                                    dGvAlbumItem.setItemChecked(i, false);
                                }
                                actionMode.setTitle("0 Selected");
                            }

                            break;
                        default:
                            break;
                    }
                    // Every branch returns false here, including the ones that start a task; the
                    // action mode is ended later by the task itself.
                    return false;
                }

                @Override
                public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                    // Each new selection starts with the select-all item set to select and with
                    // the adapter's selection state reset.
                    dActionMode = actionMode;
                    dCanAddItem = true;
                    dAdapterAlbumItem.resetData();
                    actionMode.getMenuInflater().inflate(R.menu.menu_select, menu);
                    return true;
                }

                @Override
                public void onDestroyActionMode(ActionMode actionMode) {
                    // Clears the flags the tasks read. This is why the tasks end the action mode
                    // only in onPostExecute, after their background loop has finished.
                    for (int i = 0; i < dAdapterAlbumItem.dItemChecked.length; i++) {
                        dAdapterAlbumItem.dItemChecked[i] = false;
                    }
                    dAdapterAlbumItem.removeSelection();
                    dActionMode = null;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode actionMode,
                                                   Menu menu) {
                    // Returning false tells the framework the menu was not changed.
                    return false;
                }

                @Override
                public void onItemCheckedStateChanged(ActionMode actionMode,
                                                      int position, long id, boolean checked) {
                    actionMode.setTitle(dGvAlbumItem.getCheckedItemCount() + " Selected");
                    dAdapterAlbumItem.toggleSelection(position, checked);
                }

            });
        } else {
            Toast.makeText(dActivity, "No Image", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sorticon, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // System.gc() only requests a collection; the VM may ignore it.
        System.gc();
    }

    /**
     * Each sort item stores its order through SharedPref, re-sorts, and then re-attaches the
     * adapter so the grid rebuilds its views. Home goes through onBackPressed, so pending changes
     * are reloaded first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.name_ASC:
                SharedPref.setAlbumListSort(this, SharedPref.NAME_ASC);
                AppUtils.sortAlbumList(this);
                dAdapterAlbumItem.notifyDataSetChanged();
                dGvAlbumItem.setAdapter(dAdapterAlbumItem);
                return true;
            case R.id.name_DESC:
                SharedPref.setAlbumListSort(this, SharedPref.NAME_DESC);
                AppUtils.sortAlbumList(this);
                dAdapterAlbumItem.notifyDataSetChanged();
                dGvAlbumItem.setAdapter(dAdapterAlbumItem);
                return true;
            case R.id.date_ASC:
                SharedPref.setAlbumListSort(this, SharedPref.DATE_ASC);
                AppUtils.sortAlbumList(this);
                dAdapterAlbumItem.notifyDataSetChanged();
                dGvAlbumItem.setAdapter(dAdapterAlbumItem);
                return true;
            case R.id.date_DESC:
                SharedPref.setAlbumListSort(this, SharedPref.DATE_DESC);
                AppUtils.sortAlbumList(this);
                dAdapterAlbumItem.notifyDataSetChanged();
                dGvAlbumItem.setAdapter(dAdapterAlbumItem);
                return true;
            case R.id.size_ASC:
                SharedPref.setAlbumListSort(this, SharedPref.SIZE_ASC);
                AppUtils.sortAlbumList(this);
                dAdapterAlbumItem.notifyDataSetChanged();
                dGvAlbumItem.setAdapter(dAdapterAlbumItem);
                return true;
            case R.id.size_DESC:
                SharedPref.setAlbumListSort(this, SharedPref.SIZE_DESC);
                AppUtils.sortAlbumList(this);
                dAdapterAlbumItem.notifyDataSetChanged();
                dGvAlbumItem.setAdapter(dAdapterAlbumItem);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the saved column count, which defaults to 3, every time the screen returns to
        // the front.
        SharedPreferences dSharedPreferences = getSharedPreferences("colum_count", Context.MODE_PRIVATE);
        dGvAlbumItem.setNumColumns(dSharedPreferences.getInt("colum_count_image", 3));
        try {
            if (dAdapterAlbumItem != null) {
                dAdapterAlbumItem.notifyDataSetChanged();
            }
        } catch (Exception e){

        }

        // Runs before the isUpdateAlbumList rebuild below, so it sees the list as it was before
        // that rebuild. When no selection is open and the list is empty, the screen leaves through
        // onBackPressed.
        if (dActionMode == null && dAdapterAlbumItem != null) {
            if(Constants.PHOTO_LIST.size() > 0){
                dAdapterAlbumItem.notifyDataSetChanged();
            } else {
                this.onBackPressed();
            }
        }
        // When Global.isUpdateAlbumList is set, the flag is cleared and the list is rebuilt
        // exactly as in onCreate, with a new adapter.
        if(Global.isUpdateAlbumList){
            Global.isUpdateAlbumList = false;

            progress.setVisibility(View.VISIBLE);
            Constants.PHOTO_LIST.clear();

            for (CustomMedia customMedia : Constants.PHOTO_ARRAY_LIST){
                if(customMedia.getMediaBucketId().equals(dBucketId)){
                    Constants.PHOTO_LIST.add(customMedia);
                }
            }

            AppUtils.sortAlbumList(this);

            if (progress.getVisibility() == View.VISIBLE) {
                progress.setVisibility(View.GONE);
            }

            if (Constants.PHOTO_LIST == null) {
                finish();
            } else if (Constants.PHOTO_LIST.size() > 0) {
                dAdapterAlbumItem = null;
                dAdapterAlbumItem = new AlbumItemAdapter(dActivity);
                dGvAlbumItem.setAdapter(dAdapterAlbumItem);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Left empty; column changes are handled by the ChangeColumCountListner.
     */
    @Override
    public void onPinchIn() {
    }

    @Override
    public void onPinchOut() {
    }

    /**
     * Deletes the checked photos. onPreExecute opens a DBHelper and a non-cancelable dialog on the
     * main thread. doInBackground deletes the files and drops their favorite entries.
     * onPostExecute closes the database, ends the selection and refreshes both this grid and the
     * album list.
     */
    public class DeleteMultiple extends AsyncTask<Void, Void, Void> {
        public DBHelper dDbHelper;
        public Dialog dDialog;
        public ArrayList<CustomMedia> dRemoved = new ArrayList<>();

        private DeleteMultiple() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            dDbHelper = new DBHelper(dActivity);

            dDialog = new Dialog(dActivity, R.style.CustomDialog);
            dDialog.setContentView(R.layout.dialog_delete);
            dDialog.setCancelable(false);
            dDialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {

            try {

                // Deleted items are collected here and leave PHOTO_LIST in onPostExecute, on the
                // main thread the grid reads it from.
                for (int i = dAdapterAlbumItem.dItemChecked.length - 1; i >= 0; i--) {
                    if (dAdapterAlbumItem.dItemChecked[i]) {
                        // Only a file that AppUtils.deleteFile reports as deleted loses its
                        // favorite entry and is queued for removal from the list.
                        if(AppUtils.deleteFile(dActivity, Constants.PHOTO_LIST.get(i))){
                            dDbHelper.removeFromFavorite(Constants.PHOTO_LIST.get(i).getMediaId());
                            dRemoved.add(Constants.PHOTO_LIST.get(i));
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

            // The removal runs before the refetch calls, so this grid drops the deleted photos
            // even if the refetch leaves PHOTO_LIST untouched.
            Constants.PHOTO_LIST.removeAll(dRemoved);
            AppUtils.fetchPhotoData(ActivityAlbumItem.this);
            AppUtils.fetchAlbum(ActivityAlbumItem.this);
            // AlbumFragment.adapterNew is a static field dereferenced without a check, so it must
            // already be set when this runs.
            AlbumFragment.adapterNew.notifyDataSetChanged();
            dAdapterAlbumItem.notifyDataSetChanged();

            DialogDismiss.dismissWithCheck(dDialog);
            Toast.makeText(dActivity, "Delete successful", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Lets the user pick a copy destination from Constants.albumListNew, or create a new folder
     * under AppUtils.createGalleryDirectory(). Either path sets dParentName and then starts
     * CopyMultiple.
     */
    public void openCopyDialog() {

        final Dialog dialog = new Dialog(dActivity, R.style.CustomDialog);
        dialog.setContentView(R.layout.superdialog_move_copy);
        dialog.setCancelable(false);

        TextView tvTitle = dialog.findViewById(R.id.tvCopyTitle);
        tvTitle.setText("Copy To");
        dialog.findViewById(R.id.tvCopyCancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                DialogDismiss.dismissWithCheck(dialog);
            }
        });

        final GridView dlvFolder = dialog.findViewById(R.id.lvFolder);
        dlvFolder.setAdapter(new FolderAdapter(dActivity, Constants.albumListNew));

        dlvFolder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int pos, long id) {

                DialogDismiss.dismissWithCheck(dialog);
                // An album entry's media path points to a file inside the album, so its parent is
                // the folder. Example: "/x/Trip/a.jpg" gives "/x/Trip".
                dParentName = new File(Constants.albumListNew.get(pos).getMediaPath()).getParent();
                new CopyMultiple().execute();
            }
        });

        dialog.findViewById(R.id.tvCreateNew).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                DialogDismiss.dismissWithCheck(dialog);

                final Dialog dCreateDialog = new Dialog(dActivity, R.style.CustomDialog);
                dCreateDialog.setContentView(R.layout.dialog_create_new);

                final EditText edtNewAlbum = dCreateDialog.findViewById(R.id.txtNewAlbum);

                dCreateDialog.findViewById(R.id.tvCopyCancel).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        DialogDismiss.dismissWithCheck(dCreateDialog);
                    }
                });

                dCreateDialog.findViewById(R.id.txtDialogConfirm).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        String newAlbumName = edtNewAlbum.getText().toString();
                        // An empty name keeps the dialog open and shows an error on the field.
                        // Otherwise the folder is created if it is missing, and its absolute path
                        // becomes the destination.
                        if (!newAlbumName.isEmpty()) {
                            File mFile = new File(AppUtils.createGalleryDirectory(), newAlbumName);
                            if (!mFile.exists()) {
                                mFile.mkdir();
                            }
                            dParentName = mFile.getAbsolutePath();
                            DialogDismiss.dismissWithCheck(dCreateDialog);
                            new CopyMultiple().execute();
                        } else {
                            edtNewAlbum.requestFocus();
                            edtNewAlbum.setError("Album name can not be empty!");
                        }
                    }
                });
                dCreateDialog.show();
            }
        });
        dialog.show();
    }

    /**
     * Hides the checked photos. Each one is copied beside its original under a name from
     * RandomStringGenerator, and AppUtils.replaceWithPrivateCopy then handles the swap.
     * onPostExecute refreshes the lists and calls checkDataEmpty, so an album emptied this way
     * reloads or closes.
     */
    public class AddPrivateMultiple extends AsyncTask<Void, Void, Void> {
        public DBHelper dDbHelper;
        public Dialog dDialog;
        public ArrayList<CustomMedia> dRemoved = new ArrayList<>();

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

                // As in DeleteMultiple, the items made private leave PHOTO_LIST in onPostExecute.
                for (int i = dAdapterAlbumItem.dItemChecked.length - 1; i >= 0; i--) {
                    if (dAdapterAlbumItem.dItemChecked[i]) {
                        // Copy the file under a random name, then drop the original from the gallery
                        File dFileFrom = new File(Constants.PHOTO_LIST.get(i).getMediaPath());
                        File dFileTo = new File(dFileFrom.getParent() + File.separator + new RandomStringGenerator(30).nextString());

                        if(AppUtils.copyFileToOther(dFileFrom.getAbsolutePath(), dFileTo.getAbsolutePath())){
                            // The copy counts only if copyFileToOther reports success and the new
                            // file actually exists.
                            if (dFileTo.exists()){
                                // Only a photo whose original is gone is recorded as private. If
                                // the delete fails, the hidden copy is removed and the photo stays.
                                if (AppUtils.replaceWithPrivateCopy(dActivity, dDbHelper, Constants.PHOTO_LIST.get(i), dFileTo)) {
                                    dRemoved.add(Constants.PHOTO_LIST.get(i));
                                }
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
        @SuppressLint("WrongConstant")
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            dDbHelper.close();
            if (dActionMode != null) {
                dActionMode.finish();
            }

            // Only the photos that replaceWithPrivateCopy accepted leave the grid; the others stay
            // listed and visible.
            Constants.PHOTO_LIST.removeAll(dRemoved);
            AppUtils.fetchPhotoData(ActivityAlbumItem.this);
            AppUtils.fetchAlbum(ActivityAlbumItem.this);
            AlbumFragment.adapterNew.notifyDataSetChanged();
            dAdapterAlbumItem.notifyDataSetChanged();

            DialogDismiss.dismissWithCheck(dDialog);
            Toast.makeText(dActivity, "Added to private", Toast.LENGTH_SHORT).show();
            checkDataEmpty();
        }
    }

    /**
     * Shares the checked photos in grid order. doInBackground builds a list of content URIs from
     * the FileProvider authority packageName + ".provider". onPostExecute ends the selection and
     * passes the list to AppUtils.shareMultipleFile.
     */
    public class ShareMultiple extends AsyncTask<Void, Void, Void> {
        public Dialog dialog;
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
            // Each index gets its own try, so one failing photo is skipped and the others are
            // still shared.
            for (int i = 0; i < dAdapterAlbumItem.dItemChecked.length; i++) {
                try {
                    if (dAdapterAlbumItem.dItemChecked[i]) {
                        File media = new File(Constants.PHOTO_LIST.get(i).getMediaPath());
                        try {
                            shareList.add(FileProvider.getUriForFile(dActivity, getPackageName() + ".provider", media));
                        } catch (Exception fe) {
                            fe.printStackTrace();
                            shareList.add(Uri.fromFile(media));
                        }
                    }
                } catch (Exception e) {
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
                dActionMode.finish();
            }
            AppUtils.shareMultipleFile(dActivity,shareList);
        }
    }

    /**
     * Reloads the global photo and album lists and then closes the screen. The ProgressDialog
     * covers the reload, which runs in onPostExecute.
     */
    public class FetchAlbumData extends AsyncTask<Void, Void, Void> {
        public ProgressDialog dialog;

        private FetchAlbumData() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(ActivityAlbumItem.this);
            dialog.setMessage("Update Changes....");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The lists are emptied and refilled here, on the main thread the adapters read them
            // from.
            try {
                // All three lists are emptied before the fetch calls so they are refilled with
                // current data only.
                Constants.PHOTO_ARRAY_LIST.clear();
                Constants.PHOTO_LIST.clear();
                Constants.albumListNew.clear();

                AppUtils.fetchPhotoData(ActivityAlbumItem.this);
                AppUtils.fetchAlbum(ActivityAlbumItem.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog.dismiss();
            AlbumFragment.adapterNew.notifyDataSetChanged();
            // finish is reached even if the reload threw, because the exception is caught above.
            finish();
        }
    }

    /**
     * Moves the checked photos into dParentName by copying each one, scanning the new file into
     * the media store, and then deleting the original. dFailed collects any failure for the final
     * toast, and dChanges makes leaving the screen reload the global lists.
     */
    public class MoveMultiple extends AsyncTask<Void, Void, Void> {
        public DBHelper dbHelper;
        public Dialog dialog;
        public ArrayList<CustomMedia> dRemoved = new ArrayList<>();
        public boolean dFailed;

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

                // Moved items leave PHOTO_LIST in onPostExecute, on the main thread.
                for (int i = dAdapterAlbumItem.dItemChecked.length - 1; i >= 0; i--) {
                    if (dAdapterAlbumItem.dItemChecked[i]) {
                        File dFileFrom = new File(Constants.PHOTO_LIST.get(i).getMediaPath());
                        // Example: moving "/x/Trip/a.jpg" to "/x/Home" targets "/x/Home/a.jpg". If
                        // that file already exists, the photo is skipped and dFailed is set.
                        File dFileTo = new File(dParentName, dFileFrom.getName());

                        // Moving into the folder a photo is already in is skipped. Otherwise the
                        // copy would target the source file, and the following delete would remove
                        // the only copy. A same-named file in the destination is not overwritten:
                        // that photo is not moved.
                        if (!(dFileTo.getAbsolutePath()).equals(dFileFrom.getAbsolutePath())){
                            if(!dFileTo.exists() && AppUtils.copyFileToOther(dFileFrom.getAbsolutePath(), dFileTo.getAbsolutePath())){
                                if (dFileTo.exists()){
                                    AppUtils.refreshMediaStore(dActivity, dFileTo);
                                    if(AppUtils.deleteFile(dActivity, Constants.PHOTO_LIST.get(i))){
                                        dbHelper.removeFromFavorite(Constants.PHOTO_LIST.get(i).getMediaId());
                                        dRemoved.add(Constants.PHOTO_LIST.get(i));
                                        dChanges = true;
                                    } else {
                                        dFailed = true;
                                    }
                                }
                            } else {
                                dFailed = true;
                            }
                        }
                    }
                }

            } catch (Exception e) {
                dFailed = true;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);

            dbHelper.close();

            if (dActionMode != null) {
                dActionMode.finish();
            }

            // The global lists are not refetched here; dChanges makes the next back navigation do
            // that.
            Constants.PHOTO_LIST.removeAll(dRemoved);
            dAdapterAlbumItem.notifyDataSetChanged();

            DialogDismiss.dismissWithCheck(dialog);
            Toast.makeText(dActivity, dFailed ? "Move failed" : "Move successful", Toast.LENGTH_SHORT).show();

            // An album emptied by the move reloads and closes, because dChanges is true for every
            // photo that was moved.
            checkDataEmpty();
        }
    }

    /**
     * Copies the checked photos into dParentName under their existing names. A photo whose name is
     * already taken there, as in its own album, is not copied. PHOTO_LIST is never changed here, so
     * the loop direction does not matter.
     */
    public class CopyMultiple extends AsyncTask<Void, Void, Void> {
        public Dialog dialog;
        public boolean dFailed;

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

                for (int i = dAdapterAlbumItem.dItemChecked.length - 1; i >= 0; i--) {
                    if (dAdapterAlbumItem.dItemChecked[i]) {
                        File dFileFrom = new File(Constants.PHOTO_LIST.get(i).getMediaPath());
                        File dFileTo = new File(dParentName, dFileFrom.getName());
                        if(!dFileTo.exists() && AppUtils.copyFileToOther(dFileFrom.getAbsolutePath(), dFileTo.getAbsolutePath())){
                            if (dFileTo.exists()){
                                AppUtils.refreshMediaStore(dActivity, dFileTo);
                                // Any successful copy sets dChanges, so leaving this screen
                                // reloads the global lists. This grid itself is unchanged.
                                dChanges = true;
                            }
                        } else {
                            dFailed = true;
                        }
                    }
                }

            } catch (Exception e) {
                dFailed = true;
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

            // The grid is only redrawn; its list is unchanged because copying removes nothing.
            dAdapterAlbumItem.notifyDataSetChanged();

            Toast.makeText(dActivity, dFailed ? "Copy failed" : "Copy successful", Toast.LENGTH_SHORT).show();
            DialogDismiss.dismissWithCheck(dialog);
        }
    }

    /**
     * Works like openCopyDialog but starts MoveMultiple. Picking the photos' own album gives a
     * destination equal to their current folder, which MoveMultiple skips without setting dFailed.
     */
    public void openMoveDial() {

        final Dialog dialog = new Dialog(dActivity, R.style.CustomDialog);
        dialog.setContentView(R.layout.superdialog_move_copy);
        dialog.setCancelable(false);

        TextView tvTitle = dialog.findViewById(R.id.tvCopyTitle);
        tvTitle.setText("Move To");
        dialog.findViewById(R.id.tvCopyCancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                DialogDismiss.dismissWithCheck(dialog);
            }
        });

        final GridView dlvFolder = dialog.findViewById(R.id.lvFolder);
        dlvFolder.setAdapter(new FolderAdapter(dActivity, Constants.albumListNew));

        dlvFolder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int pos, long id) {
                DialogDismiss.dismissWithCheck(dialog);

                // The destination is the folder that holds the chosen album entry's media file.
                dParentName = new File(Constants.albumListNew.get(pos).getMediaPath()).getParent();
                new MoveMultiple().execute();
            }
        });

        dialog.findViewById(R.id.tvCreateNew).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                DialogDismiss.dismissWithCheck(dialog);

                final Dialog dCreateDialog = new Dialog(dActivity, R.style.CustomDialog);
                dCreateDialog.setContentView(R.layout.dialog_create_new);

                final EditText edtNewAlbum = dCreateDialog.findViewById(R.id.txtNewAlbum);

                dCreateDialog.findViewById(R.id.tvCopyCancel).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        DialogDismiss.dismissWithCheck(dCreateDialog);
                    }
                });

                dCreateDialog.findViewById(R.id.txtDialogConfirm).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        String newAlbumName = edtNewAlbum.getText().toString();
                        // An empty name keeps the dialog open with an error. Otherwise the folder
                        // is created if it is missing, and the move runs into it.
                        if (!newAlbumName.isEmpty()) {
                            File mFile = new File(AppUtils.createGalleryDirectory(), newAlbumName);
                            if (!mFile.exists()) {
                                mFile.mkdir();
                            }
                            dParentName = mFile.getAbsolutePath();
                            DialogDismiss.dismissWithCheck(dCreateDialog);
                            new MoveMultiple().execute();
                        } else {
                            edtNewAlbum.requestFocus();
                            edtNewAlbum.setError("Album name can not be empty!");
                        }
                    }
                });
                dCreateDialog.show();
            }
        });
        dialog.show();
    }

    /**
     * Shows the pinch guide the first time this screen opens. The flag is stored before the dialog
     * is shown, so the guide is not shown again however it is dismissed.
     */
    public void pinch_dialog() {

        final SharedPreferences dSharedPreferences = getSharedPreferences("is_pinch", Context.MODE_PRIVATE);
        final SharedPreferences.Editor dSharedEditor = dSharedPreferences.edit();

        boolean is_pinch_guide = dSharedPreferences.getBoolean("is_album_pich_guide", false);

        if(!is_pinch_guide){
            dSharedEditor.putBoolean("is_album_pich_guide", true).apply();


            final View pinchGuide = getLayoutInflater().inflate(R.layout.pinch_guide_dialog, null);
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(pinchGuide);

            ImageView image_pinch = pinchGuide.findViewById(R.id.image_pinch);
            Glide.with(this).load(R.drawable.pinch).into(image_pinch);

            TextView done = pinchGuide.findViewById(R.id.done);
            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            // The width and height are set after show(), and the dialog fills the screen width.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

    }
}
