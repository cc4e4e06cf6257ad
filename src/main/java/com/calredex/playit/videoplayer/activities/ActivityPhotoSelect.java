/*
 * Lists the device's existing video files in a three-column grid, lets the user pick several in a
 * contextual selection mode, and copies the picked files into a folder under external storage
 * named by the "folderName" intent extra. onCreate fills SELECTION_LIST from MediaStore through
 * fetchPhotoVideoData, then hands it to PhotoSelectAdapter, whose per-position checked flags
 * mirror the grid's selection. The done action runs CopyMultiple, which reads those flags on a
 * background thread, copies each checked file, then reloads the app-wide media lists in Constants
 * and returns to MainActivity. SELECTION_LIST, the adapter's flag array and dActionMode are shared
 * by the grid listeners, the adapter and the copy task, so a position means the same entry in all
 * three.
 */
package com.calredex.playit.videoplayer.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.github.silvestrpredko.dotprogressbar.DotProgressBar;
import com.calredex.playit.videoplayer.R;
import com.calredex.playit.videoplayer.fragments.VideoFolderFragment;
import com.calredex.playit.videoplayer.models.CustomMedia;
import com.calredex.playit.videoplayer.utils.AppUtils;
import com.calredex.playit.videoplayer.utils.Constants;
import com.calredex.playit.videoplayer.utils.DialogDismiss;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class ActivityPhotoSelect extends AppCompatActivity {

    /**
     * Checked in array order by checkForPermission, which requests one missing permission at a
     * time.
     */
    public static String[] permissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Grid position last tapped, used to look up the tapped entry in SELECTION_LIST.
     */
    public int dCurrentPosition;
    public GridView dGvAlbumItem;
    /**
     * Media entries backing the grid, refilled by fetchPhotoVideoData; an index here is the same
     * position used by the grid, the adapter's dItemChecked and the copy loop.
     */
    public ArrayList<CustomMedia> SELECTION_LIST = new ArrayList<>();
    public boolean dCanAddItem;
    /**
     * Non-null only while the multi-select action mode is open; getView uses it to decide whether
     * selection overlays may show.
     */
    public ActionMode dActionMode;
    public Toolbar dToolbar;
    public PhotoSelectAdapter photoselectAdapter;
    public DotProgressBar progress;
    /**
     * Target folder for copies, kept without a trailing separator.
     */
    public String dParentName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_item);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Example: folderName "Movies" gives destPath root + "/Movies/", and File.getPath drops
        // the trailing slash, so dParentName is root + "/Movies". A missing extra concatenates as
        // the text "null", giving a folder of that name.
        String dDirectoryName = getIntent().getStringExtra("folderName");
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        String destPath = root + "/" + dDirectoryName + "/";
        File destDir = new File(destPath);
        dParentName = destDir.getPath();
        bindToolbar();
        // bindControl assigns dGvAlbumItem, which the adapter and listeners below use, and hides
        // the empty-state text until the fetch result is known.
        bindControl();
        progress = findViewById(R.id.progress);
        progress.setVisibility(View.VISIBLE);
        if (progress.getVisibility() == View.GONE) {
            progress.setVisibility(View.VISIBLE);
        }
        try {
            SELECTION_LIST.clear();
        } catch (Exception e) {
        }
        // The query runs synchronously, so the list is complete when the checks below read it.
        // Without permission it only requests one and shows a toast, leaving the list empty, so
        // the empty-state text shows until onRequestPermissionsResult recreates the activity.
        fetchPhotoVideoData(this);
        if (progress.getVisibility() == View.VISIBLE) {
            progress.setVisibility(View.GONE);
        }
        if (SELECTION_LIST.isEmpty()) {
            findViewById(R.id.tvNodata).setVisibility(View.VISIBLE);
        } else {
            // Listeners are attached only when there is media; with an empty list the grid keeps
            // the null multi-choice listener set in bindControl.
            if (SELECTION_LIST.size() > 0) {
                photoselectAdapter = null;
                photoselectAdapter = new PhotoSelectAdapter(this);
                dGvAlbumItem.setAdapter(photoselectAdapter);
                dGvAlbumItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dCurrentPosition = position;
                        // A tapped video is opened through AppUtils.videoIntent with its file
                        // path.
                        if (SELECTION_LIST.get(dCurrentPosition).getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                            AppUtils.videoIntent(ActivityPhotoSelect.this, SELECTION_LIST.get(dCurrentPosition).getMediaPath());
                        } else {
                            final Dialog dialog = new Dialog(ActivityPhotoSelect.this);
                            dialog.setContentView(R.layout.dialog_photoselect);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                            dialog.show();
                            Glide.with(ActivityPhotoSelect.this).load(SELECTION_LIST.get(dCurrentPosition).getMediaPath()).into((PhotoView) dialog.findViewById(R.id.ivPhoto));
                            dialog.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    }
                });
                // A long press starts the modal action mode; these callbacks keep the adapter's
                // flags in step with the grid's checked items.
                dGvAlbumItem.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
                    @Override
                    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                        // getCheckedItemCount already includes this change, so checking a third
                        // tile titles the mode "3 Selected".
                        mode.setTitle(dGvAlbumItem.getCheckedItemCount() + " Selected");
                        photoselectAdapter.toggleSelection(position, checked);

                    }

                    @Override
                    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                        dActionMode = mode;
                        dCanAddItem = true;
                        // resetData allocates a fresh flag array sized to SELECTION_LIST and a new
                        // id map; toggleSelection reads both, and the grid opens the mode before
                        // it reports the first checked item.
                        photoselectAdapter.resetData();
                        mode.getMenuInflater().inflate(R.menu.menu_done, menu);
                        return true;
                    }

                    @Override
                    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                        // Returning false tells the framework the menu needs no update.
                        return false;
                    }

                    @Override
                    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_done:
                                // The copy task reads the checked flags, and the mode stays open
                                // until the task finishes, so those flags are not cleared
                                // mid-copy.
                                new CopyMultiple().execute();
                                break;
                        }
                        return false;
                    }

                    @Override
                    public void onDestroyActionMode(ActionMode mode) {
                        // Flags are cleared before removeSelection asks for a redraw, so every
                        // tile renders unselected even though dActionMode is still set at that
                        // moment.
                        for (int i = 0; i < photoselectAdapter.dItemChecked.length; i++) {
                            photoselectAdapter.dItemChecked[i] = false;
                        }
                        photoselectAdapter.removeSelection();
                        dActionMode = null;
                    }
                });
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant lists the media again, asking for the next missing permission if any.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            recreate();
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity, then MainActivity is started fresh.
        super.onBackPressed();
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * Queries all external media rows that are images or videos, newest modified first, and
     * rebuilds SELECTION_LIST from the rows whose type is video and whose file still exists. Each
     * entry carries id, type, date taken, that date formatted as "dd MMM yyyy", bucket id, bucket
     * name and path. The list is cleared only when the cursor has at least one row; an exception
     * is printed and keeps the entries added so far.
     */
    public void fetchPhotoVideoData(Activity activity) {
        if (checkForPermission(activity)) {
            String[] projection = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME};
            File file = null;
            Cursor cursor = null;
            try {
                Uri imageUri = MediaStore.Files.getContentUri("external");
                // Builds a filter of the form "media_type=1 OR media_type=3" from the MediaStore
                // type constants.
                String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "="
                        + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                        + " OR "
                        + MediaStore.Files.FileColumns.MEDIA_TYPE + "="
                        + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
                cursor = activity.getContentResolver().query(imageUri, projection, selection, null, MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");
                if (cursor.moveToFirst()) {
                    SELECTION_LIST.clear();
                    Calendar calendar = Calendar.getInstance();
                    while (!cursor.isAfterLast()) {
                        file = new File(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)));
                        // Rows whose file is gone from disk are skipped.
                        if (file.exists()) {
                            long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN));
                            calendar.setTimeInMillis(dateTaken);
                            // Image rows pass the query filter but are not added here.
                            if (cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE)) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                                SELECTION_LIST.add(new CustomMedia(cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID)),
                                        cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE)),
                                        dateTaken, DateFormat.format("dd MMM yyyy", calendar).toString(),
                                        cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID)),
                                        cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME)),
                                        cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA))));
                            }
                        }
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // close sits in its own try so a null cursor, left when the query threw or
                // returned null, does not raise from finally.
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        } else {
            Toast.makeText(activity, "Grant Permission", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets up the grid for three columns and modal multi-selection, with no selection callback
     * until onCreate knows the list is non-empty.
     */
    private void bindControl() {
        dGvAlbumItem = findViewById(R.id.gvAlbumItem);
        findViewById(R.id.tvNodata).setVisibility(View.GONE);
        dGvAlbumItem.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        dGvAlbumItem.setMultiChoiceModeListener(null);
        dGvAlbumItem.setTextFilterEnabled(true);
        dGvAlbumItem.setNumColumns(3);
    }

    /**
     * Installs the toolbar as the action bar with a back arrow that onOptionsItemSelected handles.
     */
    private void bindToolbar() {
        dToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(dToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) dToolbar.findViewById(R.id.tvTooltitle)).setText("Select Media");
    }


    /**
     * Stops at the first permission that is not granted, requests only that one with request code
     * 0 and returns false. It returns true only when both storage permissions are granted.
     */
    public static boolean checkForPermission(Activity activity) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{permission}, 0);
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home arrow starts MainActivity without finishing this activity, unlike
            // onBackPressed.
            case android.R.id.home:
                startActivity(new Intent(this, MainActivity.class));
                return true;
            default:
                return false;
        }
    }


    /**
     * Draws SELECTION_LIST as thumbnails. dItemChecked and dSelectedItemsIds are created only by
     * resetData, so they are null until the first action mode opens; getView reads the flags only
     * when dActionMode is non-null.
     */
    public class PhotoSelectAdapter extends BaseAdapter {
        public Context dContext;
        public SparseBooleanArray dSelectedItemsIds;
        public boolean[] dItemChecked;

        public PhotoSelectAdapter(Context context) {
            dContext = context;
        }

        @Override
        public int getCount() {
            return SELECTION_LIST.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself rather than the entry; callers read SELECTION_LIST
            // directly.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            final CustomMedia imgModel = SELECTION_LIST.get(position);
            // Recycled views reuse the holder stored in their tag, so the child lookups run once
            // per inflated tile.
            if (view == null) {
                view = LayoutInflater.from(ActivityPhotoSelect.this).inflate(R.layout.adapter_photoselect_item, null);
                viewHolder = new ViewHolder();
                viewHolder.dImgView = view.findViewById(R.id.imgView);
                viewHolder.dImgVideo = view.findViewById(R.id.imgVideo);
                viewHolder.dLlSelected = view.findViewById(R.id.llSelected);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            if (SELECTION_LIST.size() > 0) {
                // The selection overlay shows only in selection mode and only for a checked
                // position.
                if (dActionMode == null) {
                    viewHolder.dLlSelected.setVisibility(View.GONE);
                } else if (dItemChecked[position]) {
                    viewHolder.dLlSelected.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.dLlSelected.setVisibility(View.GONE);
                }
                if (imgModel.getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                    viewHolder.dImgVideo.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.dImgVideo.setVisibility(View.GONE);
                }
                // Thumbnails are decoded at 300 by 300 pixels, with a placeholder shown while
                // loading.
                Glide.with(dContext).load(SELECTION_LIST.get(position).getMediaPath()).placeholder(R.drawable.placeholder).override(300, 300).into(viewHolder.dImgView);
            }
            return view;
        }

        public void removeSelection() {
            dSelectedItemsIds.clear();
            notifyDataSetChanged();
        }

        public void resetData() {
            // The flag array is sized to the list as it stands when selection mode opens.
            dItemChecked = new boolean[SELECTION_LIST.size()];
            dSelectedItemsIds = new SparseBooleanArray();
        }

        //Toggle selection methods
        public void toggleSelection(int position, boolean value) {
            // dItemChecked keeps a flag for every position, while dSelectedItemsIds keeps only
            // checked positions, since unchecking deletes the key.
            dItemChecked[position] = value;
            if (value)
                dSelectedItemsIds.put(position, value);
            else
                dSelectedItemsIds.delete(position);
            notifyDataSetChanged();
        }

        public class ViewHolder {
            public ImageView dImgView, dImgVideo;
            public RelativeLayout dLlSelected;
        }
    }


    /**
     * Shows a blocking progress dialog, copies the checked files off the main thread, then
     * refreshes the shared media lists and opens MainActivity on the main thread. dFailed is a
     * single flag for the whole batch.
     */
    public class CopyMultiple extends AsyncTask<Void, Void, Void> {
        public Dialog dialog;
        public boolean dFailed;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dialog = new Dialog(ActivityPhotoSelect.this, R.style.CustomDialog);
            dialog.setContentView(R.layout.superdialog_progress);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                // The result of mkdir is not checked, so a folder that already exists is accepted.
                new File(dParentName).mkdir();
                // Walks positions from last to first over the flag array, copying only checked
                // ones.
                for (int i = photoselectAdapter.dItemChecked.length - 1; i >= 0; i--) {
                    if (photoselectAdapter.dItemChecked[i]) {
                        File fileSource = new File(SELECTION_LIST.get(i).getMediaPath());
                        // The copy keeps the source file name inside the target folder. A file
                        // of that name already there is not overwritten, and counts as a failure.
                        File destFile = new File(dParentName, fileSource.getName());
                        boolean copyDone = !destFile.exists() && AppUtils.copyFileToOther(fileSource.getAbsolutePath(), destFile.getAbsolutePath());
                        if (copyDone) {
                            if (destFile.exists()) {
                                AppUtils.refreshMediaStore(ActivityPhotoSelect.this, destFile);
                            }
                        } else {
                            // One failed file marks the whole batch: selecting three videos where
                            // one name already exists in the target copies two and still reports
                            // "Copy failed".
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
            // Finishing the mode here, after the background loop, runs onDestroyActionMode, which
            // clears the flags the loop read.
            if (dActionMode != null) {
                dActionMode.finish();
            }
            // Shared lists in Constants are emptied before AppUtils refills them from the media
            // store.
            Constants.PHOTO_ARRAY_LIST.clear();
            Constants.albumListNew.clear();
            AppUtils.fetchPhotoData(ActivityPhotoSelect.this);
            AppUtils.fetchAlbum(ActivityPhotoSelect.this);
            Constants.VIDEO_ALBUM_LIST.clear();
            Constants.VideoList.clear();
            AppUtils.fetchVideoData(ActivityPhotoSelect.this);
            AppUtils.fetchVideoAlbum(ActivityPhotoSelect.this);
            // VideoFolderFragment's static adapter is told to redraw against the reloaded lists.
            VideoFolderFragment.dAdapterNew.notifyDataSetChanged();
            photoselectAdapter.notifyDataSetChanged();
            Toast.makeText(ActivityPhotoSelect.this, dFailed ? "Copy failed" : "Copy successful", Toast.LENGTH_SHORT).show();
            // The progress dialog is dismissed through DialogDismiss before leaving for
            // MainActivity.
            DialogDismiss.dismissWithCheck(dialog);
            startActivity(new Intent(ActivityPhotoSelect.this, MainActivity.class));
        }
    }
}
