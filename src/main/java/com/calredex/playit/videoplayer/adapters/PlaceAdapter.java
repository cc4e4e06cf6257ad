/*
 * Binds the places list, where each entry is either a city album or an app entry, and passes
 * clicks to a host listener that decides what a tap means. Each bind stores the row's index as the
 * tag of both clickable views, so the host's onClick can look the entry up in the same list. A
 * long press on a city tile, when the host is a PlaceFragment, puts that fragment into selection
 * mode and then passes the press on as a click.
 */
package com.calredex.playit.videoplayer.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calredex.playit.videoplayer.R;
import com.calredex.playit.videoplayer.fragments.PlaceFragment;
import com.calredex.playit.videoplayer.models.AdLocation;
import com.calredex.playit.videoplayer.models.PlacesAlbums;

import java.util.ArrayList;

/**
 * City tiles (PlacesAlbum) and app tiles (AdLocation) of the places list. Taps on a tile (frmAlbum)
 * and on its checked overlay (llSelected) go to the host with the tile's index as tag; a long press
 * on a city tile starts the host's selection with that tile.
 */
public class PlaceAdapter extends RecyclerView.Adapter<PlaceAdapter.Holder> {
    private final ArrayList<PlacesAlbums> albums;
    private final Activity activity;
    /**
     * Receives taps on both the tile and its selected overlay; the tapped view's tag carries the
     * index.
     */
    private final View.OnClickListener host;

    public PlaceAdapter(ArrayList<PlacesAlbums> albums, Activity activity, View.OnClickListener host) {
        this.albums = albums;
        this.activity = activity;
        this.host = host;
    }

    /**
     * Replaces the contents of the list given to the constructor, not the reference, so a caller
     * holding that list sees the new entries too.
     */
    public void filterNewData(ArrayList<PlacesAlbums> newAlbums) {
        albums.clear();
        albums.addAll(newAlbums);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_place, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        PlacesAlbums album = albums.get(position);
        // Tags are set on every bind because holders are recycled for other positions.
        holder.frmAlbum.setTag(position);
        holder.llSelected.setTag(position);
        if (album instanceof AdLocation) {
            holder.tvName.setText(album.getAppName());
            // App entries show the package name in the slot where city tiles show a count.
            holder.tvCount.setText(album.getPackageName());
            Glide.with(activity).load(album.getIcon()).into(holder.ivCover);
        } else {
            holder.tvName.setText(album.getdCity());
            // Uses the size of the attached media list when there is one; otherwise it falls back
            // to the stored count.
            holder.tvCount.setText(String.valueOf(album.getPlacesImages() != null ? album.getPlacesImages().size() : album.getCount()));
            Glide.with(activity).load(album.getdCover()).into(holder.ivCover);
        }
        // Visibility is set both ways because a recycled holder may still carry the previous
        // entry's state.
        holder.llSelected.setVisibility(album.isChecked() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        final View frmAlbum, llSelected;
        final ImageView ivCover;
        final TextView tvName, tvCount;

        Holder(View view) {
            super(view);
            frmAlbum = view.findViewById(R.id.frmAlbum);
            llSelected = view.findViewById(R.id.llSelected);
            ivCover = view.findViewById(R.id.ivPlaceCover);
            tvName = view.findViewById(R.id.tvPlaceName);
            tvCount = view.findViewById(R.id.tvPlaceCount);
            frmAlbum.setOnClickListener(host);
            llSelected.setOnClickListener(host);
            frmAlbum.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // App tiles, and hosts other than PlaceFragment, decline the long press by
                    // returning false, so the press is not consumed.
                    if (!(host instanceof PlaceFragment) || albums.get((int) v.getTag()) instanceof AdLocation) {
                        return false;
                    }
                    PlaceFragment fragment = (PlaceFragment) host;
                    fragment.isSelection = true;
                    fragment.llOptions.setVisibility(View.VISIBLE);
                    // isSelection is set first, so this click goes through the host's selection
                    // path and starts the selection with the pressed tile.
                    host.onClick(v);
                    return true;
                }
            });
        }
    }
}
