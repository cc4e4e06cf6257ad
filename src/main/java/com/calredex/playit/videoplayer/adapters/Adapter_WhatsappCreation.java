/*
 * Shows the media in imageList as a grid of square thumbnails and opens the tapped one in
 * ActivityWhatsappShowImage. Each bind sizes the cell from the screen width, marks video files
 * with a play badge by their extension, loads the thumbnail with Glide and sets a click handler.
 * The click puts the whole list, the tapped position and the offersDownload() flag into the
 * intent. The activity starts only from the callback handed to AppManage's show_INTERSTIAL.
 */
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

public class Adapter_WhatsappCreation extends RecyclerView.Adapter<Adapter_WhatsappCreation.MyViewHolder> {

    public Activity superContext;
    /**
     * The constructor keeps the caller's list rather than a copy, so changes the caller makes to
     * it show only after a notify call.
     */
    public ArrayList<WhatsappModel> imageList;

    public Adapter_WhatsappCreation(Activity superContext, ArrayList<WhatsappModel> imageList) {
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

        // One third of the screen width in pixels, truncated by integer division: 1080 px gives
        // 360, and 1081 px also gives 360, so three cells fit across.
        int cellSize = displayMetrics.widthPixels / 3;

        holder.llMain.setLayoutParams(new LinearLayout.LayoutParams(cellSize, cellSize));

        final String filePath = imageList.get(position).getPath();
        // The suffix test is case-sensitive, so a file named a.MP4 gets no play badge; only these
        // four lowercase extensions count as video.
        if (filePath.endsWith(".mp4") || filePath.endsWith(".mkv") || filePath.endsWith(".avi") || filePath.endsWith(".3gp")) {
            holder.ivPlay.setVisibility(View.VISIBLE);
        } else {
            holder.ivPlay.setVisibility(View.GONE);
        }
        Glide.with(superContext)
                .load(filePath)
                .placeholder(R.drawable.placeholder)
                .into(holder.ivWhatspp);
        // The download button is hidden on every bind in this list.
        holder.ivDownload.setVisibility(View.GONE);

        holder.ivWhatspp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(superContext, ActivityWhatsappShowImage.class);
                Bundle args = new Bundle();
                // The whole list is parcelled into the intent alongside the tapped index, not just
                // the one tapped item.
                args.putParcelableArrayList("array", imageList);
                intent.putExtras(args);
                // This is the position captured when the row was bound, not read again at click
                // time.
                intent.putExtra("wposition", position);
                intent.putExtra("wtype", offersDownload());
                // startActivity runs only inside callbackCall, so if AppManage never calls it
                // back, the viewer does not open.
                AppManage.getInstance(superContext).show_INTERSTIAL(superContext, new AppManage.MyCallback() {
                    @Override
                    public void callbackCall() {
                        superContext.startActivity(intent);
                    }
                });
            }
        });
    }

    /** Whether the viewer this list opens offers Download: saved media are saved already. */
    public boolean offersDownload() {
        return false;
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
