/*
 * Binds each folder of the shared Constants.VideoList to a tile showing its name, video count and
 * cover. Tapping a tile starts ActivityVideoItem with the folder's name and bucket id. Item count
 * and bindings read the shared list on every call, so whoever changes that list must notify this
 * adapter.
 */
package com.calredex.playit.videoplayer.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calredex.playit.videoplayer.R;
import com.calredex.playit.videoplayer.activities.ActivityVideoItem;
import com.calredex.playit.videoplayer.models.Album;
import com.calredex.playit.videoplayer.utils.Constants;

import java.io.File;

/**
 * Lists the video folders of the shared Constants.VideoList, like AlbumAdapter does for photo
 * albums: viewTypee 0 uses the grid layout, any other value the list layout. A row opens the
 * folder's videos in ActivityVideoItem.
 */
public class Adapter_VideoAlbum extends RecyclerView.Adapter<Adapter_VideoAlbum.ViewHolder> {

    public Activity context;
    /**
     * Fixed at construction: every row uses the same layout, and the viewType argument
     * RecyclerView passes is ignored.
     */
    public int viewTypee;

    public Adapter_VideoAlbum(Activity context, int viewType) {
        this.context = context;
        this.viewTypee = viewType;
    }

    @Override
    public int getItemCount() {
        return Constants.VideoList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(viewTypee == 0 ? R.layout.adapter_album : R.layout.adapter_album_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Album album = Constants.VideoList.get(position);
        // Only the last path segment is shown, so "/storage/emulated/0/Movies" reads "Movies"; a
        // name with no separator shows unchanged.
        holder.txtAlbum.setText(new File(album.getMediaBucketName()).getName());
        // The count comes from the Album model, not from counting list entries.
        holder.txtCount.setText(album.getCount() + " videos");
        // Glide shows the placeholder drawable until the cover at the folder's media path is
        // loaded.
        Glide.with(context).load(album.getMediaPath()).placeholder(R.drawable.placeholder).into(holder.imgAlbum);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActivityVideoItem.class);
                // Both name and bucket id travel in the intent under the Constants keys.
                intent.putExtra(Constants.INT_albumName, album.getMediaBucketName());
                intent.putExtra(Constants.INT_bucketId, album.getMediaBucketId());
                context.startActivity(intent);
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgAlbum;
        public TextView txtAlbum, txtCount;

        public ViewHolder(View itemView) {
            super(itemView);
            imgAlbum = itemView.findViewById(R.id.imgAlbum);
            txtAlbum = itemView.findViewById(R.id.txtAlbum);
            txtCount = itemView.findViewById(R.id.txtCount);
            // The shared album layouts have a more-options button, which is hidden for video
            // folders.
            itemView.findViewById(R.id.imgMore).setVisibility(View.GONE);
        }
    }
}
