/*
 * Shows a row of filter thumbnails and marks the selected one with a visible border. Tapping a
 * thumbnail plays a bounce animation, records its position as the selection, rebinds every row so
 * only that border shows, and reports the position to the host. The host context must implement
 * FilterCallback, because the constructor casts it and would otherwise throw ClassCastException.
 */
package com.calredex.playit.videoplayer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calredex.playit.videoplayer.R;
import com.calredex.playit.videoplayer.models.Filter;

import java.util.ArrayList;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {

    public ArrayList<Filter> dArrayList;
    public Context dContext;
    /**
     * The selected position is stored as a decimal string and parsed on every bind; "0" makes the
     * first filter selected at start.
     */
    public String dSelection = "0";

    public FilterCallback dFilterCallback;

    public FilterAdapter(Context pContext, ArrayList<Filter> pArrayList) {
        dContext = pContext;
        dArrayList = pArrayList;
        // The context doubles as the selection listener.
        dFilterCallback = (FilterCallback) pContext;
    }

    @Override
    public int getItemCount() {
        return dArrayList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView dTxtName;
        public ImageView dImgFilter;
        public RelativeLayout dBorder;

        public ViewHolder(View view) {
            super(view);
            dBorder = view.findViewById(R.id.border);
            dImgFilter = view.findViewById(R.id.imgFilter);
            dTxtName = view.findViewById(R.id.txtName);
        }
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        viewHolder.dImgFilter.setImageResource(dArrayList.get(position).getImgFilterID());
        viewHolder.dTxtName.setText(dArrayList.get(position).getFilterName());

        // Only the row whose position equals the parsed selection shows its border; for example,
        // selection "2" shows it on the third row only.
        if (position == Integer.parseInt(dSelection)) {
            viewHolder.dBorder.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the border's space, so rows keep the same size whether or not they
            // are selected.
            viewHolder.dBorder.setVisibility(View.INVISIBLE);
        }

        viewHolder.dImgFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation bounceAnimation = AnimationUtils.loadAnimation(dContext, R.anim.bounce);
                v.startAnimation(bounceAnimation);
                // The position captured at bind time becomes the new selection.
                dSelection = String.valueOf(position);
                // A full rebind is needed so the previously selected row hides its border.
                notifyDataSetChanged();

                // The host is told only after the highlight has changed.
                dFilterCallback.FilterMethod(position);
            }
        });


    }

    @Override
    public FilterAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(dContext).inflate(R.layout.adapter_filter, viewGroup, false);
        return new ViewHolder(view);
    }

    public interface FilterCallback {
        void FilterMethod(int position);
    }

    /**
     * Lets the host move the highlight without FilterMethod being called.
     */
    public void setSelection(int position) {
        dSelection = String.valueOf(position);
        notifyDataSetChanged();
    }
}
