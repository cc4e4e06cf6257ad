/*
 * Shows the views of an old-style ListAdapter in a horizontal RecyclerView by wrapping the
 * ListAdapter in a RecyclerView adapter. Each cell is an empty FrameLayout, and binding asks the
 * ListAdapter for the row's view, passing the cell's current child for reuse.
 */
package com.calredex.playit.videoplayer.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** A horizontal, recycling strip that shows the views of a ListAdapter. */
public class HorizontalListView extends RecyclerView {

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout manager is set in the constructor, laying items out left to right without
        // reversal.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * This overloads RecyclerView.setAdapter rather than overriding it. The ListAdapter is held
     * only by the wrapper, and its count is read again whenever the RecyclerView asks.
     */
    public void setAdapter(final ListAdapter adapter) {
        setAdapter(new Adapter<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                FrameLayout cell = new FrameLayout(parent.getContext());
                cell.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
                // Anonymous subclass, because RecyclerView.ViewHolder is abstract.
                return new ViewHolder(cell) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                FrameLayout cell = (FrameLayout) holder.itemView;
                // A fresh cell has no child, so the ListAdapter gets null and must create a view.
                // A recycled cell passes its existing child as convertView.
                View old = cell.getChildCount() > 0 ? cell.getChildAt(0) : null;
                View view = adapter.getView(position, old, cell);
                // If the ListAdapter reused the passed view, it is already in the cell. Otherwise
                // the old child is replaced, so each cell keeps exactly one child.
                if (view != old) {
                    cell.removeAllViews();
                    cell.addView(view);
                }
            }

            @Override
            public int getItemCount() {
                return adapter.getCount();
            }
        });
    }
}
