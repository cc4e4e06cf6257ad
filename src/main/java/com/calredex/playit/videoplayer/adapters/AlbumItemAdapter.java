/*
 * Backs a grid of photo thumbnails drawn from the shared Constants.PHOTO_LIST and tracks which
 * cells are selected while ActivityAlbumItem.dActionMode is set. Selection is held in two
 * structures that resetData creates together. One is a boolean array indexed by position, which
 * getView reads to show the selected overlay; the other is a sparse map holding only the selected
 * positions. resetData must run before any toggleSelection or any draw in action mode, since both
 * are null until then.
 */
package com.calredex.playit.videoplayer.adapters;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.calredex.playit.videoplayer.R;
import com.calredex.playit.videoplayer.activities.ActivityAlbumItem;
import com.calredex.playit.videoplayer.utils.Constants;

public class AlbumItemAdapter extends BaseAdapter {

    public Context dContext;
    public boolean[] dItemChecked;
    public SparseBooleanArray dSelectedItemsIds;

    public class ViewHolder {
        public ImageView dImgView, dImgVideo;
        public RelativeLayout dLlSelected;
    }

    public AlbumItemAdapter(Context context) {
        this.dContext = context;
    }

    @Override
    public int getCount() {
        return Constants.PHOTO_LIST.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the media item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(dContext).inflate(R.layout.adapter_album_item, null);
            holder = new ViewHolder();
            holder.dImgView = view.findViewById(R.id.imgView);
            holder.dImgVideo = view.findViewById(R.id.imgVideo);
            holder.dLlSelected = view.findViewById(R.id.llSelected);
            view.setTag(holder);
        } else holder = (ViewHolder) view.getTag();

        if (Constants.PHOTO_LIST.size() > 0) {

            if (ActivityAlbumItem.dActionMode == null) {
                //gone selected view
                holder.dLlSelected.setVisibility(View.GONE);
            } else {
                // The array is sized only in resetData and indexed here by position, so resetData
                // must follow any change in PHOTO_LIST's size.
                if (dItemChecked[position]) holder.dLlSelected.setVisibility(View.VISIBLE);
                else holder.dLlSelected.setVisibility(View.GONE);
            }

            // The video badge and the more button are hidden on every cell.
            holder.dImgVideo.setVisibility(View.GONE);
            view.findViewById(R.id.more).setVisibility(View.GONE);

            //set file image
            Glide.with(dContext)
                    .load(Constants.PHOTO_LIST.get(position).getMediaPath())
                    .placeholder(R.drawable.placeholder)
                    .override(300,300)
                    .into(holder.dImgView);
        }

        return view;
    }

    public void removeSelection() {
        // Clears only the sparse map; dItemChecked keeps its flags until the next resetData.
        dSelectedItemsIds.clear();
        notifyDataSetChanged();
    }

    public void resetData() {
        dItemChecked = new boolean[Constants.PHOTO_LIST.size()];
        dSelectedItemsIds = new SparseBooleanArray();
    }

    public void toggleSelection(int position, boolean value) {
        // Update checked status
        dItemChecked[position] = value;
        // true records the position and false removes it, so the map holds only selected
        // positions: toggling 4 on and then off leaves it empty.
        if (value) dSelectedItemsIds.put(position, value);
        else dSelectedItemsIds.delete(position);
        // Redraw the views
        notifyDataSetChanged();
    }
}
