/*
 * Backs a list of photo albums read from the shared static list Constants.albumListNew. Each row
 * shows the album's folder name, a Glide thumbnail and a photo count. A tap shows an interstitial
 * through AppManage and then opens ActivityAlbumItem. A per-row popup offers details, moving the
 * album to private, or deleting it. The last two run as AsyncTasks: they show a progress dialog
 * and scan Constants.PHOTO_ARRAY_LIST in the background for photos with the album's bucket id.
 * Back on the main thread they drop the handled photos and the album from the shared lists and
 * refresh the adapter.
 */
package com.calredex.playit.videoplayer.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import com.bumptech.glide.Glide;
import com.pesonal.adsdk.AppManage;
import com.calredex.playit.videoplayer.R;
import com.calredex.playit.videoplayer.activities.ActivityAlbumItem;
import com.calredex.playit.videoplayer.models.Album;
import com.calredex.playit.videoplayer.models.CustomMedia;
import com.calredex.playit.videoplayer.utils.AppUtils;
import com.calredex.playit.videoplayer.utils.Constants;
import com.calredex.playit.videoplayer.utils.DBHelper;
import com.calredex.playit.videoplayer.utils.DialogDismiss;
import com.calredex.playit.videoplayer.utils.RandomStringGenerator;

import java.io.File;
import java.util.ArrayList;

public class AlbumNewAdapter extends BaseAdapter {

    /**
     * Activity used to inflate rows, load images, build dialogs and popups, and start the album
     * screen; the tasks below also use it for their DBHelper and toasts.
     */
    public Activity dContext;

    public AlbumNewAdapter(Activity dContext) {
        this.dContext = dContext;
    }

    @Override
    public int getCount() {
        // The count is read live from the static list, so any code that edits albumListNew must
        // call notifyDataSetChanged, as both tasks below do.
        return Constants.albumListNew.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the Album, so callers that need the album
        // index albumListNew themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not used, so each call also
        // attaches fresh listeners.
        final View rowView = LayoutInflater.from(dContext).inflate(R.layout.adapter_album, parent, false);
        // Any failure while wiring the row is swallowed, and the row is returned as inflated so
        // the list still gets a view for this position.
        try {
            ImageView imgAlbum;
            TextView textViewAlbum;


            //widget finding
            imgAlbum = rowView.findViewById(R.id.imgAlbum);
            textViewAlbum = rowView.findViewById(R.id.txtAlbum);

            ImageView imgVideo = rowView.findViewById(R.id.imgVideo);
            // The video badge in this layout is always hidden by this adapter.
            imgVideo.setVisibility(View.GONE);

            TextView txtCount = rowView.findViewById(R.id.txtCount);

            //set text and image
            try {
                // The bucket name is treated as a path and only its last segment is shown, so
                // "/storage/DCIM/Camera" would display as "Camera".
                textViewAlbum.setText(new File(Constants.albumListNew.get(position).getMediaBucketName()).getName());
                // The thumbnail is decoded at 200 by 200 pixels, with the placeholder drawable
                // shown until it loads.
                Glide.with(dContext).load(Constants.albumListNew.get(position).getMediaPath()).placeholder(R.drawable.placeholder).override(200, 200).into(imgAlbum);
                // The count is shown in brackets, so an album of 12 photos shows "(12)".
                txtCount.setText("(" + Constants.albumListNew.get(position).getCount() + ")");
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }


            rowView.findViewById(R.id.imgMore).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is anchored to the row's more button.
                    PopupMenu popupMenu = new PopupMenu(dContext, rowView.findViewById(R.id.imgMore));
                    popupMenu.getMenuInflater().inflate(R.menu.menu_album_adapter, popupMenu.getMenu());
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            // Each branch looks up albumListNew.get(position) when the item is
                            // chosen, not when the row was bound.
                            switch (menuItem.getItemId()) {
                                case R.id.detail:
                                    AppUtils.getAlbumDetail(dContext, Constants.albumListNew.get(position), Constants.PHOTO_ARRAY_LIST);
                                    break;

                                case R.id.add_to_private:
                                    // Starts the background move of this album's photos; progress
                                    // and list updates are handled inside AddToPrivateAlbum.
                                    new AddToPrivateAlbum().execute(Constants.albumListNew.get(position));
                                    break;

                                case R.id.delete:
                                    // Deletion asks for confirmation first, and the warning states
                                    // the album's photo count.
                                    final Dialog dialog = new Dialog(dContext, R.style.CustomDialog);
                                    dialog.setContentView(R.layout.superdialog_delete);
                                    TextView tvCopyCancel = dialog.findViewById(R.id.tvCopyCancel);
                                    TextView txtDialogConfirm = dialog.findViewById(R.id.txtDialogConfirm);
                                    TextView txtWarning = dialog.findViewById(R.id.txtWarning);
                                    txtWarning.setText("Are you sure to delete " + Constants.albumListNew.get(position).getCount() + " files?");
                                    tvCopyCancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            DialogDismiss.dismissWithCheck(dialog);
                                        }
                                    });
                                    txtDialogConfirm.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // The confirmation dialog is closed before the task
                                            // starts, so only the task's progress dialog is left
                                            // on screen.
                                            DialogDismiss.dismissWithCheck(dialog);
                                            new DeleteAlbum().execute(Constants.albumListNew.get(position));
                                        }
                                    });
                                    dialog.show();
                                    break;
                            }
                            // Returns true for every item, including ids no case matches, so the
                            // click is always treated as handled.
                            return true;
                        }
                    });
                    popupMenu.show();
                }
            });


            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // The album screen receives the bucket name and bucket id as extras under
                        // the keys in Constants.
                        final Intent i = new Intent(dContext, ActivityAlbumItem.class);
                        i.putExtra(Constants.INT_albumName, Constants.albumListNew.get(position).getMediaBucketName());
                        i.putExtra(Constants.INT_bucketId, Constants.albumListNew.get(position).getMediaBucketId());
                        // The activity is started only from the interstitial callback; if
                        // AppManage never calls it back, the album does not open.
                        AppManage.getInstance(dContext).show_INTERSTIAL(dContext, new AppManage.MyCallback() {

                            @Override
                            public void callbackCall() {
                                dContext.startActivity(i);
                            }
                        });

                    } catch (Exception e) {
                    }

                }
            });
        } catch (Exception e) {
            //ignore
        }

        // The row is returned whether or not setup succeeded.
        return rowView;
    }










    /*******************************************************************************************
                                        AddToPrivateAlbum Class
     *******************************************************************************************/

    public class AddToPrivateAlbum extends AsyncTask<Album, Void, String> {
        /**
         * Created in onPreExecute, used on the background thread, and closed in onPostExecute.
         */
        public DBHelper dbHelper;
        public Dialog dDialog;
        /**
         * Filled on the background thread and applied to PHOTO_ARRAY_LIST only in onPostExecute.
         */
        public ArrayList<CustomMedia> dRemoved = new ArrayList<>();
        /**
         * Set only on the success path; onPostExecute removes it from the album list only when the
         * result is "success".
         */
        public Album dAlbum;

        /**
         * Private, so only code inside AlbumNewAdapter can create and run this task.
         */
        private AddToPrivateAlbum() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dbHelper = new DBHelper(dContext);
            dDialog = new Dialog(dContext, R.style.CustomDialog);
            dDialog.setContentView(R.layout.superdialog_progress);
            // Not cancelable, so the user cannot dismiss it while files are being copied.
            dDialog.setCancelable(false);
            dDialog.show();
        }

        @Override
        public String doInBackground(Album... albumList) {

            try {
                // The photos made private are collected here and leave the list in onPostExecute,
                // on the main thread.
                for (int i = Constants.PHOTO_ARRAY_LIST.size() - 1; i >= 0; i--) {
                    // Only the first album passed to execute is used; photos are matched to it by
                    // bucket id.
                    if (Constants.PHOTO_ARRAY_LIST.get(i).getMediaBucketId().equals(albumList[0].getMediaBucketId())) {
                        File sourceFile = new File(Constants.PHOTO_ARRAY_LIST.get(i).getMediaPath());
                        // Each copy gets its own 30-character random name and is written into the
                        // same folder as the source.
                        RandomStringGenerator randomStringGenerator = new RandomStringGenerator(30);
                        File destinationFile = new File(sourceFile.getParent() + File.separator + randomStringGenerator.nextString());
                        boolean success = AppUtils.copyFileToOther(sourceFile.getAbsolutePath(), destinationFile.getAbsolutePath());
                        // The original is deleted, and only once it is gone recorded as private and
                        // removed from the list. If the copy or the delete fails, the photo stays
                        // where it was and no hidden copy is kept.
                        if (success) {
                            if (destinationFile.exists()) {
                                if (AppUtils.replaceWithPrivateCopy(dContext, dbHelper, Constants.PHOTO_ARRAY_LIST.get(i), destinationFile)) {
                                    dRemoved.add(Constants.PHOTO_ARRAY_LIST.get(i));
                                }
                            }
                        }
                    }
                }
                // The album is removed, in onPostExecute, even if some of its photos were not moved.
                dAlbum = albumList[0];
                // "success" is the only value onPostExecute acts on; an exception anywhere in the
                // loop returns null instead.
                return "success";
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is dismissed and the collected photos are removed even when the result is
            // null, so photos handled before an exception still leave the list.
            DialogDismiss.dismissWithCheck(dDialog);
            // removeAll matches entries with CustomMedia's equals, so entries equal to a moved
            // photo also leave the list.
            Constants.PHOTO_ARRAY_LIST.removeAll(dRemoved);
            try {
                // The helper is closed before the result is checked, so it is closed on both
                // outcomes.
                dbHelper.close();
                if (s != null) {
                    if (s.equals("success")) {
                        Constants.albumListNew.remove(dAlbum);
                        // The refresh is needed because getCount reads albumListNew directly.
                        notifyDataSetChanged();
                        Toast.makeText(dContext, "Added to private", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }










    /*******************************************************************************************
                                            DeleteAlbum Class
     *******************************************************************************************/

    public class DeleteAlbum extends AsyncTask<Album, Void, String> {
        /**
         * Progress dialog created and shown in onPreExecute and dismissed in onPostExecute.
         */
        public Dialog dDialog;
        public DBHelper dbHelper;
        public ArrayList<CustomMedia> dRemoved = new ArrayList<>();
        public Album dAlbum;

        /**
         * Private, so only code inside AlbumNewAdapter can create and run this task.
         */
        private DeleteAlbum() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dbHelper = new DBHelper(dContext);
            dDialog = new Dialog(dContext, R.style.CustomDialog);
            dDialog.setContentView(R.layout.superdialog_progress);
            // Not cancelable, so the user cannot dismiss it while files are being deleted.
            dDialog.setCancelable(false);
            dDialog.show();
        }

        @Override
        public String doInBackground(Album... albumList) {
            try {
                // Deleted photos are collected here and leave the list in onPostExecute, on the
                // main thread.
                for (int k = Constants.PHOTO_ARRAY_LIST.size() - 1; k >= 0; k--) {
                    // Only the first album passed to execute is used; photos are matched to it by
                    // bucket id.
                    if (Constants.PHOTO_ARRAY_LIST.get(k).getMediaBucketId().equals(albumList[0].getMediaBucketId())) {
                        boolean fileDeleted = AppUtils.deleteFile(dContext, Constants.PHOTO_ARRAY_LIST.get(k));
                        if (fileDeleted) {
                            // The favorite entry is cleared only for photos whose file was
                            // actually deleted, so a failed delete leaves both the file and its
                            // favorite in place.
                            dbHelper.removeFromFavorite(Constants.PHOTO_ARRAY_LIST.get(k).getMediaId());
                            dRemoved.add(Constants.PHOTO_ARRAY_LIST.get(k));
                        }
                    }
                }
                // The album is removed, in onPostExecute, even if some deletions failed.
                dAlbum = albumList[0];
                // "success" is the only value onPostExecute acts on; an exception returns null,
                // and then the album stays listed.
                return "success";
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            DialogDismiss.dismissWithCheck(dDialog);
            // The collected deletions are applied even when the result is null, so photos deleted
            // before an exception still leave the list.
            Constants.PHOTO_ARRAY_LIST.removeAll(dRemoved);
            try {
                // The helper is closed before the result is checked, so it is closed on both
                // outcomes.
                dbHelper.close();
                if (s != null) {
                    if (s.equals("success")) {
                        Constants.albumListNew.remove(dAlbum);
                        notifyDataSetChanged();
                        Toast.makeText(dContext, "Delete successful", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
