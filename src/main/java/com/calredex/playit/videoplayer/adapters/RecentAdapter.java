/*
 * Feeds a grid view with thumbnails of the shared recent list, reading the list afresh on every
 * call.
 */
package com.calredex.playit.videoplayer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calredex.playit.videoplayer.R;
import com.calredex.playit.videoplayer.utils.Constants;

/** Thumbnails of Constants.RECENT_IMAGES. */
public class RecentAdapter extends BaseAdapter {
    private final Context context;

    public RecentAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Size of the shared list at call time; after the list changes, the grid follows only once
        // notifyDataSetChanged is called.
        return Constants.RECENT_IMAGES.size();
    }

    @Override
    public Object getItem(int position) {
        return Constants.RECENT_IMAGES.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when the grid has no recycled view to reuse.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_recent, parent, false);
        }
        // Each call starts a fresh Glide load into the view, replacing the image from the view's
        // previous position.
        Glide.with(context).load(Constants.RECENT_IMAGES.get(position).getMediaPath()).into((ImageView) convertView.findViewById(R.id.ivRecent));
        return convertView;
    }
}
