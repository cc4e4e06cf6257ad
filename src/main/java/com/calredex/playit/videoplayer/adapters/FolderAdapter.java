/*
 * Shows each album in a list as a single row holding its folder name.
 */
package com.calredex.playit.videoplayer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calredex.playit.videoplayer.R;
import com.calredex.playit.videoplayer.models.Album;

import java.io.File;
import java.util.ArrayList;

public class FolderAdapter extends BaseAdapter {

    public ArrayList<Album> albumArrayList;
    public Context dContext;

    public FolderAdapter(Context context, ArrayList<Album> list) {
        dContext = context;
        albumArrayList = list;
    }

    @Override
    public int getCount() {
        return albumArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the Album.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A new row is inflated on each call, and if setting the name fails the row is returned
        // without a name.
        View itemView = LayoutInflater.from(dContext).inflate(R.layout.adapter_folder, parent, false);
        try {
            TextView txtFolderName = itemView.findViewById(R.id.txtFolderName);
            // Only the last path segment of the bucket name is shown.
            txtFolderName.setText(new File(albumArrayList.get(position).getMediaBucketName()).getName());
        } catch (Exception e) {
            //Ignore
        }
        return itemView;
    }
}
