/*
 * Lists apps from ApiModel entries in a RecyclerView. Position 0 is drawn as a header card and
 * every later position as a child row. Positions 1 and 2 carry a hot badge. Tapping either kind of
 * row plays a bounce animation and opens the app's store page for the entry's package, first
 * through the market scheme and then through the web URL if no app handles that. The context must
 * be an Activity, because binding casts it to reach the window manager.
 */
package com.calredex.playit.videoplayer.adapters;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calredex.playit.videoplayer.R;
import com.calredex.playit.videoplayer.models.ApiModel;

import java.util.ArrayList;

public class GiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for the single header at position 0.
     */
    public static final int LAYOUT_HEADER = 0;
    /**
     * View type for every position after the first.
     */
    public static final int LAYOUT_CHILD = 1;
    public Context context;
    public ArrayList<ApiModel> listItemArrayList;
    public LayoutInflater inflater;


    public GiftAdapter(Context context, ArrayList<ApiModel> listItemArrayList) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.listItemArrayList = listItemArrayList;
    }

    @Override
    public int getItemCount() {
        return listItemArrayList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Screen metrics are read through the Activity's window manager, so a context that is not
        // an Activity throws ClassCastException here.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels / 3;



        // The holder type comes from getItemViewType, so only position 0 takes the header branch.
        if (holder.getItemViewType() == LAYOUT_HEADER) {

            final MyViewHolderHeader header = (MyViewHolderHeader) holder;
            header.tvAppname.setText(listItemArrayList.get(position).getName());
            Glide.with(context).load(listItemArrayList.get(position).getIcon()).into(header.ivIcon1);
            header.cardMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Animation bounceAnimation = AnimationUtils.loadAnimation(context, R.anim.bounce);
                    v.startAnimation(bounceAnimation);
                    try {
                        // Opens the app's page in the store app, or, with none, through the
                        // https URL built from getPackege().
                        context.startActivity(new Intent("android.intent.action.VIEW",
                                Uri.parse("market://details?id=" + listItemArrayList.get(position).getPackege())));
                    } catch (ActivityNotFoundException anfe) {
                        // Falls back to the web page for the same package id.
                        context.startActivity(new Intent("android.intent.action.VIEW",
                                Uri.parse("https://play.google.com/store/apps/details?id=" + listItemArrayList.get(position).getPackege())));
                    }
                }
            });

        } else {
            final MyViewHolderChild child = (MyViewHolderChild) holder;

            // Positions 1 and 2 are the first two child rows, and only they show the hot badge;
            // every other child hides it.
            if (position == 1 || position == 2) {
                child.ivHot.setVisibility(View.VISIBLE);
            } else {
                child.ivHot.setVisibility(View.GONE);
            }

            child.tvname.setText(listItemArrayList.get(position).getName());
            child.llMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Animation bounceAnimation = AnimationUtils.loadAnimation(context, R.anim.bounce);
                    v.startAnimation(bounceAnimation);
                    try {
                        context.startActivity(new Intent("android.intent.action.VIEW",
                                Uri.parse("market://details?id=" + listItemArrayList.get(position).getPackege())));
                    } catch (ActivityNotFoundException anfe) {
                        // Falls back to the web page for the same package id.
                        context.startActivity(new Intent("android.intent.action.VIEW",
                                Uri.parse("https://play.google.com/store/apps/details?id=" + listItemArrayList.get(position).getPackege())));
                    }
                }
            });

            // The child icon is loaded after the click wiring, from the same ApiModel entry.
            Glide.with(context).load(listItemArrayList.get(position).getIcon()).into(child.ivIcon);
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The header and child layouts differ, so the holder class must match the view type
        // returned for that position.
        if (viewType == LAYOUT_HEADER) {
            return new MyViewHolderHeader(inflater.inflate(R.layout.supergift_headerview, parent, false));
        } else {
            return new MyViewHolderChild(inflater.inflate(R.layout.supergift_item, parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position other than 0 uses the child layout, so the header appears at most once
        // and only at the top.
        return (position == 0) ? LAYOUT_HEADER : LAYOUT_CHILD;
    }

    /**
     * Holds the header's card, icon and app name.
     */
    public class MyViewHolderHeader extends RecyclerView.ViewHolder {

        public CardView cardMain;
        public ImageView ivIcon1;
        public TextView tvAppname;

        public MyViewHolderHeader(View itemView) {
            super(itemView);
            cardMain = itemView.findViewById(R.id.cardMain);
            ivIcon1 = itemView.findViewById(R.id.ivIcon1);
            tvAppname = itemView.findViewById(R.id.tvAppname);
        }
    }

    /**
     * Holds a child row's name, icon, hot badge and the clickable container.
     */
    public class MyViewHolderChild extends RecyclerView.ViewHolder {

        public TextView tvname;
        public ImageView ivIcon;
        public ImageView ivHot;
        public LinearLayout llMain;

        public MyViewHolderChild(View itemView) {
            super(itemView);
            ivHot = itemView.findViewById(R.id.ivHot);
            tvname = itemView.findViewById(R.id.tvname);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            llMain = itemView.findViewById(R.id.llMain);
        }
    }

}
