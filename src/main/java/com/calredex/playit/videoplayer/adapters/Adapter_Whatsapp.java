package com.calredex.playit.videoplayer.adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pesonal.adsdk.AppManage;
import com.calredex.playit.videoplayer.R;
import com.calredex.playit.videoplayer.activities.ActivityWhatsappShowImage;
import com.calredex.playit.videoplayer.models.WhatsappModel;

import java.util.ArrayList;

/**
 * Grid of status thumbnails, drawn as Adapter_WhatsappCreation draws saved ones, with the download
 * mark showing the statuses already saved. The viewer it opens offers Download.
 */
public class Adapter_Whatsapp extends RecyclerView.Adapter<Adapter_Whatsapp.MyViewHolder> {

    public Activity superContext;
    public ArrayList<WhatsappModel> imageList;

    public Adapter_Whatsapp(Activity superContext, ArrayList<WhatsappModel> imageList) {
        this.superContext = superContext;
        this.imageList = imageList;
    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        superContext.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int widthT = displayMetrics.widthPixels / 3;
        holder.llMain.setLayoutParams(new LinearLayout.LayoutParams(widthT, widthT));

        final String filePath = imageList.get(position).getPath();
        if (filePath.endsWith(".mp4") || filePath.endsWith(".mkv") || filePath.endsWith(".avi") || filePath.endsWith(".3gp")) {
            holder.ivPlay.setVisibility(View.VISIBLE);
        } else {
            holder.ivPlay.setVisibility(View.GONE);
        }
        Glide.with(superContext)
                .load(filePath)
                .placeholder(R.drawable.placeholder)
                .into(holder.ivWhatspp);
        holder.ivDownload.setVisibility(imageList.get(position).isDownloaded() ? View.VISIBLE : View.GONE);

        holder.ivWhatspp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(superContext, ActivityWhatsappShowImage.class);
                Bundle args = new Bundle();
                args.putParcelableArrayList("array", imageList);
                intent.putExtras(args);
                intent.putExtra("wposition", position);
                // true shows the viewer's Download button.
                intent.putExtra("wtype", true);
                AppManage.getInstance(superContext).show_INTERSTIAL(superContext, new AppManage.MyCallback() {
                    @Override
                    public void callbackCall() {
                        superContext.startActivity(intent);
                    }
                });
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_whatsapp, parent, false));
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivWhatspp, ivPlay, ivDownload;
        public LinearLayout llMain;

        public MyViewHolder(View view) {
            super(view);
            ivWhatspp = view.findViewById(R.id.ivWhatspp);
            llMain = view.findViewById(R.id.llMain);
            ivPlay = view.findViewById(R.id.ivPlay);
            ivDownload = view.findViewById(R.id.ivDownload);
        }
    }
}
