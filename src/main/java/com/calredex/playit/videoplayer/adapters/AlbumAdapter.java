/*
 * Lists photo albums from the shared Constants.albumListNew as grid cells or list rows and acts on
 * them. A tap opens the album, and the overflow menu shows details, moves the album's photos to
 * private storage or deletes them. The photos belonging to an album are found in the shared
 * Constants.PHOTO_ARRAY_LIST by matching bucket id. Both AsyncTasks block the screen with a
 * progress dialog, work through that list on a background thread and collect what succeeded. Then,
 * on the main thread, they drop those photos and the album from the shared lists and refresh the
 * adapter.
 */
package com.calredex.playit.videoplayer.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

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

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.ViewHolder> {


    public Activity context;
    /**
     * When this is 0, rows get the grid text and a 200x200 thumbnail request. Any other value
     * binds the list-style text, even when onCreateViewHolder fell back to the grid layout.
     */
    public int viewTypee;

    public AlbumAdapter(Activity context, int viewType) {
        this.context = context;
        this.viewTypee = viewType;
    }

    @Override
    public int getItemCount() {
        // The count comes from the shared static list, so any change to that list needs a notify
        // call on this adapter.
        return Constants.albumListNew.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            // The bucket name passes through File only to take its last path segment: a name a/b
            // shows as b, and a plain name shows unchanged.
            File f = new File(Constants.albumListNew.get(position).getMediaBucketName());

            if (viewTypee == 0) {

                holder.txtAlbum.setText(f.getName());
                Glide.with(context)
                        .load(Constants.albumListNew.get(position).getMediaPath())
                        .placeholder(R.drawable.placeholder)
                        .override(200,200)
                        .into(holder.imgAlbum);
                // For example, a count of 12 shows as "12 images"; the count is inserted as given.
                holder.txtCount.setText(Constants.albumListNew.get(position).getCount() + " images");
            } else {
                Glide.with(context)
                        .load(Constants.albumListNew.get(position).getMediaPath())
                        .placeholder(R.drawable.placeholder)
                        .into(holder.imgAlbum);

                // For example, an album named Camera with 12 photos reads "Camera (12 images)",
                // and the second line shows the cover file's path.
                holder.txtAlbum.setText(f.getName() + " (" + Constants.albumListNew.get(position).getCount() + " images)");


                holder.txtCount.setText(Constants.albumListNew.get(position).getMediaPath());
            }

        } catch (ArrayIndexOutOfBoundsException e) {
            // A failure while binding is only logged, so a recycled row keeps whatever it showed
            // before; the listeners below are still set.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every listener here captures the bound position, so it acts on whatever album sits at
        // that index when tapped.
        holder.llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    final Intent intent = new Intent(context, ActivityAlbumItem.class);
                    // For example, with storage root /storage/emulated/0 and a cover at
                    // /storage/emulated/0/DCIM/Camera/a.jpg, the parent is
                    // /storage/emulated/0/DCIM/Camera and folderName becomes DCIM/Camera. The +1
                    // skips the slash that follows the root.
                    File file = new File(Constants.albumListNew.get(position).getMediaPath());
                    // The folder comes from the cover file's parent directory, as its path under the
                    // storage root, which ActivityPhotoSelect expects. A path with no parent throws
                    // here; the empty catch swallows it and nothing opens.
                    String parentFolderName = file.getParent().substring(Environment.getExternalStorageDirectory().getPath().length() + 1);

                    // The bucket name and bucket id identify the album to the next screen,
                    // alongside folderName.
                    intent.putExtra(Constants.INT_albumName, Constants.albumListNew.get(position).getMediaBucketName());
                    intent.putExtra(Constants.INT_bucketId, Constants.albumListNew.get(position).getMediaBucketId());
                    intent.putExtra("folderName", parentFolderName);

                    // The album screen opens only from the show_INTERSTIAL callback, not directly
                    // on the tap.
                    AppManage.getInstance(context).show_INTERSTIAL(context, new AppManage.MyCallback() {
                        @Override
                        public void callbackCall() {
                            context.startActivity(intent);
                        }
                    });


                } catch (Exception er) {
                }
            }
        });

        holder.imgMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(context, holder.imgMore);
                //inflating menu from xml resource
                popup.getMenuInflater().inflate(R.menu.menu_album_adapter, popup.getMenu());
                //adding click listener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Every branch returns true, so the click counts as handled even for an id
                        // not matched here.
                        switch (item.getItemId()) {
                            case R.id.detail:
                                // The detail view receives the album together with the full shared
                                // photo list.
                                AppUtils.getAlbumDetail(context, Constants.albumListNew.get(position), Constants.PHOTO_ARRAY_LIST);
                                break;
                            case R.id.add_to_private:
                                // A new task instance is made for each run, because an AsyncTask
                                // instance can execute only once.
                                new AddToPrivateAlbum().execute(Constants.albumListNew.get(position));
                                break;
                            case R.id.delete:
                                // Deleting needs a second tap on the confirm button in this dialog
                                // before anything on storage changes.
                                final Dialog dialog = new Dialog(context, R.style.CustomDialog);
                                dialog.setContentView(R.layout.superdialog_delete);

                                //initalise views
                                TextView tvCopyCancel = dialog.findViewById(R.id.tvCopyCancel);
                                TextView txtDialogConfirm = dialog.findViewById(R.id.txtDialogConfirm);

                                TextView txtWarning = dialog.findViewById(R.id.txtWarning);
                                // For example, a count of 5 reads "This will delete your 5 file
                                // from storage..."; the count is inserted as is.
                                txtWarning.setText("This will delete your " + Constants.albumListNew.get(position).getCount() + " file from storage. You won't be able to recover this file. Are you sure?");

                                //set click listener
                                tvCopyCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DialogDismiss.dismissWithCheck(dialog);
                                    }
                                });
                                txtDialogConfirm.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // This dialog closes first, and then DeleteAlbum shows its
                                        // own progress dialog.
                                        DialogDismiss.dismissWithCheck(dialog);
                                        //call aynk tast
                                        new DeleteAlbum().execute(Constants.albumListNew.get(position));
                                    }
                                });

                                //show dialog
                                dialog.show();

                                break;
                        }
                        return true;
                    }
                });
                //displaying the popup
                popup.show();
            }
        });
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Only a value of 1 picks the list row; 0 and any other value inflate the grid cell.
        if (viewTypee == 0) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_album, parent, false);
        } else if (viewTypee == 1) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_album_list, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_album, parent, false);
        }
        return new ViewHolder(view);
    }


    /**
     * Both layouts must contain every id looked up here. imgVideo is used at once, so a layout
     * without it fails as soon as the holder is built.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgAlbum, imgVideo, imgMore;
        public TextView txtAlbum, txtCount;
        public LinearLayout llMain;

        public ViewHolder(View itemView) {
            super(itemView);
            imgAlbum = itemView.findViewById(R.id.imgAlbum);
            txtAlbum = itemView.findViewById(R.id.txtAlbum);
            imgVideo = itemView.findViewById(R.id.imgVideo);
            // The video badge is hidden for every album row.
            imgVideo.setVisibility(View.GONE);
            txtCount = itemView.findViewById(R.id.txtCount);
            imgMore = itemView.findViewById(R.id.imgMore);
            llMain = itemView.findViewById(R.id.llMain);
        }
    }

    /**
     * Moves each photo of the album into the private store. It copies the file to a random
     * 30-character name in the same folder, deletes the original, records the new path in the
     * database and drops the photo from favorites and, on the main thread, from the shared lists.
     */
    public class AddToPrivateAlbum extends AsyncTask<Album, Void, String> {

        public DBHelper dbHelper;
        public Dialog dDialog;
        /**
         * Holds the photos whose move succeeded; it is filled on the background thread and read in
         * onPostExecute, after doInBackground has returned.
         */
        public ArrayList<CustomMedia> dRemoved = new ArrayList<>();
        /**
         * Stays null if the loop throws; onPostExecute uses it only when the result is "success".
         */
        public Album dAlbum;

        /**
         * Private, but AlbumAdapter can still create it, as the menu does; code outside the
         * adapter cannot.
         */
        private AddToPrivateAlbum() {}

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            dbHelper = new DBHelper(context);
            dDialog = new Dialog(context, R.style.CustomDialog);
            dDialog.setContentView(R.layout.superdialog_progress);
            // Non-cancelable, so no further taps reach the shared lists while the background loop
            // reads them.
            dDialog.setCancelable(false);
            dDialog.show();
        }

        @Override
        public String doInBackground(Album... args) {
            String mResult = null;

            try {
                // The photos made private are collected here and leave the list in onPostExecute.
                for (int i = Constants.PHOTO_ARRAY_LIST.size() - 1; i >= 0; i--) {
                    // A photo belongs to the album when its bucket id equals the album's. The
                    // index walk stays valid because nothing is removed from the list inside the
                    // loop.
                    if (Constants.PHOTO_ARRAY_LIST.get(i).getMediaBucketId().equals(args[0].getMediaBucketId())) {

                        //free image path
                        File sourceFile = new File(Constants.PHOTO_ARRAY_LIST.get(i).getMediaPath());
                        // The copy is written beside the original, in the same parent folder.
                        String parentPath = sourceFile.getParent();

                        String outputPath = parentPath + File.separator + new RandomStringGenerator(30).nextString();
                        File destinationFile = new File(outputPath);

                        // Two checks come before the original is replaced: the copy must report
                        // success and the destination must exist. If either fails, the original
                        // stays and the photo keeps its place in the list.
                        boolean status = AppUtils.copyFileToOther(sourceFile.getAbsolutePath(), destinationFile.getAbsolutePath());
                        if (status) {
                            if (destinationFile.exists()) {
                                //delete main file; only a deleted original is recorded private,
                                //else the hidden copy goes again
                                if (AppUtils.replaceWithPrivateCopy(context, dbHelper, Constants.PHOTO_ARRAY_LIST.get(i), destinationFile)) {
                                    dRemoved.add(Constants.PHOTO_ARRAY_LIST.get(i));
                                }
                            }
                        }
                    }
                }
                // The album entry is removed, in onPostExecute, even when some of its photos could
                // not be moved.
                dAlbum = args[0];
                mResult = "success";
            } catch (Exception ex) {
                // A throw mid-loop ends the task with a null result, possibly after some photos
                // were already moved.
                mResult = null;
                ex.printStackTrace();
            }

            return mResult;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            DialogDismiss.dismissWithCheck(dDialog);
            // This runs outside the try and before the result check, so moved photos leave the
            // shared list even when the task failed partway.
            Constants.PHOTO_ARRAY_LIST.removeAll(dRemoved);
            try {
                // The helper opened in onPreExecute is closed here whatever the result.
                dbHelper.close();

                if (result != null) {
                    if (result.equals("success")) {
                        // dAlbum is the object taken from albumListNew when the task started; if
                        // it has already been removed, remove changes nothing. All rows are
                        // redrawn because the positions after it shift.
                        Constants.albumListNew.remove(dAlbum);
                        notifyDataSetChanged();
                        Toast.makeText(context, "Added to private", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Deletes every photo of the album from storage, removes each deleted one from favorites by
     * its media id, and then, on the main thread, drops the deleted photos and the album from the
     * shared lists. Its dialog, result and cleanup handling match AddToPrivateAlbum.
     */
    public class DeleteAlbum extends AsyncTask<Album, Void, String> {

        public Dialog dDialog;
        public DBHelper dbHelper;
        public ArrayList<CustomMedia> dRemoved = new ArrayList<>();
        public Album dAlbum;

        private DeleteAlbum() {}

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            dbHelper = new DBHelper(context);
            dDialog = new Dialog(context, R.style.CustomDialog);
            dDialog.setContentView(R.layout.superdialog_progress);
            // Non-cancelable for the same reason as in AddToPrivateAlbum.
            dDialog.setCancelable(false);
            dDialog.show();
        }

        @Override
        public String doInBackground(Album... args) {
            String mResult = null;

            try {
                // Deleted photos are collected here and leave the list in onPostExecute, on the
                // main thread the list is shown from.
                for (int i = Constants.PHOTO_ARRAY_LIST.size() - 1; i >= 0; i--) {
                    if (Constants.PHOTO_ARRAY_LIST.get(i).getMediaBucketId().equals(args[0].getMediaBucketId())) {
                        // Favorites are cleared only for files that deleteFile reports as deleted.
                        // A failed delete leaves the photo in both the list and favorites.
                        boolean status = AppUtils.deleteFile(context, Constants.PHOTO_ARRAY_LIST.get(i));

                        if (status) {
                            dbHelper.removeFromFavorite(Constants.PHOTO_ARRAY_LIST.get(i).getMediaId());
                            dRemoved.add(Constants.PHOTO_ARRAY_LIST.get(i));
                        }
                    }
                }
                // The album is removed, in onPostExecute, whether or not every file was deleted.
                dAlbum = args[0];
                mResult = "success";
            } catch (Exception ex) {
                // A throw ends the loop with a null result. Photos already deleted still leave
                // PHOTO_ARRAY_LIST in onPostExecute, but the album entry stays.
                mResult = null;
                ex.printStackTrace();
            }

            return mResult;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            DialogDismiss.dismissWithCheck(dDialog);
            // This sits outside the try and ahead of the result check, so it also runs when the
            // task failed.
            Constants.PHOTO_ARRAY_LIST.removeAll(dRemoved);
            try {

                dbHelper.close();

                if (result != null) {
                    if (result.equals("success")) {
                        // Removes the same object that was passed to execute, then redraws every
                        // row since positions shift.
                        Constants.albumListNew.remove(dAlbum);
                        notifyDataSetChanged();
                        Toast.makeText(context, "Delete successful", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
