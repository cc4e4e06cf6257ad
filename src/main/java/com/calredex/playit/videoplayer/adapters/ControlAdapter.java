/*
 * Shows a list of Control items in a RecyclerView, each as an icon and a name inflated from
 * superadapter_control.
 */
package com.calredex.playit.videoplayer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calredex.playit.videoplayer.R;
import com.calredex.playit.videoplayer.models.Control;

import java.util.ArrayList;

public class ControlAdapter extends RecyclerView.Adapter<ControlAdapter.ViewHolder> {

    /**
     * The caller's list is kept by reference, so its changes show after the caller notifies the
     * adapter.
     */
    public ArrayList<Control> dList;
    public Context dContext;

    public ControlAdapter(Context mContext, ArrayList<Control> mList) {
        dContext = mContext;
        dList = mList;
    }

    @Override
    public int getItemCount() {
        return dList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // Control.getId() is used as a drawable resource id for the icon.
        viewHolder.dImgControl.setImageResource(dList.get(position).getId());
        viewHolder.dTxtName.setText(dList.get(position).getName());
    }

    @Override
    public ControlAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(dContext).inflate(R.layout.superadapter_control, viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * Looks up the icon and name views once per inflated row so binding does not search the view
     * tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView dImgControl;
        public TextView dTxtName;

        public ViewHolder(View view) {
            super(view);
            dImgControl = view.findViewById(R.id.imgControl);
            dTxtName = view.findViewById(R.id.txtName);
        }
    }
}
