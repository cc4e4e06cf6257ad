package com.calredex.playit.videoplayer.adapters;

import android.app.Activity;
import android.view.View;

import com.calredex.playit.videoplayer.models.WhatsappModel;

import java.util.ArrayList;

/**
 * Grid of status thumbnails, drawn as Adapter_WhatsappCreation draws saved ones, with the download
 * mark showing the statuses already saved. The viewer it opens offers Download.
 */
public class Adapter_Whatsapp extends Adapter_WhatsappCreation {

    public Adapter_Whatsapp(Activity superContext, ArrayList<WhatsappModel> imageList) {
        super(superContext, imageList);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        holder.ivDownload.setVisibility(imageList.get(position).isDownloaded() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean offersDownload() {
        return true;
    }
}
