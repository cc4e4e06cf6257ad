package com.calredex.playit.videoplayer.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.List;

/**
 * A selectable list in sections: each section is a header row (view type -2) followed by its
 * items (view type -1). Items are bound with their section, their position in the section and
 * their absolute position, which counts items only, not headers.
 */
public abstract class Selectable_Adapter_Gallery_MomentRecycler<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract int getSectionCount();

    public abstract int getItemCount(int section);

    public abstract void onBindHeaderViewHolder(VH holder, int section);

    public abstract void onBindViewHolder(VH holder, int section, int relativePosition, int absolutePosition);

    public abstract int getSelectedItemCount();

    public abstract List getSelectedItems();

    @Override
    public int getItemCount() {
        int count = 0;
        for (int s = 0; s < getSectionCount(); s++) {
            count += 1 + getItemCount(s);
        }
        return count;
    }

    /** {section, relative position (-1 for the header), absolute item position}. */
    private int[] locate(int position) {
        int items = 0;
        for (int s = 0; s < getSectionCount(); s++) {
            if (position == 0) {
                return new int[]{s, -1, -1};
            }
            position--;
            int count = getItemCount(s);
            if (position < count) {
                return new int[]{s, position, items + position};
            }
            position -= count;
            items += count;
        }
        return new int[]{-1, -1, -1};
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] == -1 ? -2 : -1;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        int[] at = locate(position);
        if (at[1] == -1) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
            }
            onBindHeaderViewHolder(holder, at[0]);
        } else {
            onBindViewHolder(holder, at[0], at[1], at[2]);
        }
    }
}
