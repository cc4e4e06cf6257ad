package com.calredex.playit.videoplayer.adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pesonal.adsdk.AppManage;
import com.calredex.playit.videoplayer.activities.ActivityWhatsappShowImage;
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
}
