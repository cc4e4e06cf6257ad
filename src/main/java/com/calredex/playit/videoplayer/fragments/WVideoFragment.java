/*
 * Shows the video files found in a status folder on external storage as a grid, or shows a
 * no-media panel when none are found. onCreateView inflates the layout and keeps the list and
 * panel views. Each onResume rescans the folder into the static videoList and then picks which
 * view to show. During the scan, each video is flagged by whether a file of the same name appears
 * in WCreationFragment.creationList.
 */
package com.calredex.playit.videoplayer.fragments;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.calredex.playit.videoplayer.R;
import com.calredex.playit.videoplayer.adapters.Adapter_Whatsapp;
import com.calredex.playit.videoplayer.models.WhatsappModel;
import com.calredex.playit.videoplayer.widgets.CustomGridlayManager;

import java.io.File;
import java.util.ArrayList;

public class WVideoFragment extends Fragment {
    /**
     * Static, so every instance of this fragment shares one list; it is cleared and refilled on
     * each rescan.
     */
    public static ArrayList<WhatsappModel> videoList = new ArrayList<>();
    public LinearLayout rlNoMedia;
    /**
     * Replaced by a new adapter on every resume that finds videos.
     */
    public Adapter_Whatsapp mAdapter;
    public RecyclerView recycleWhatsapp;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_whatsappsaver, container, false);
        this.recycleWhatsapp = rootview.findViewById(R.id.recycleWhatsapp);
        this.rlNoMedia = rootview.findViewById(R.id.rlNoMedia);
        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The scan must finish before the size check below, because it rebuilds videoList from
        // scratch.
        getImages();
        if (videoList.size() > 0) {
            this.rlNoMedia.setVisibility(View.GONE);
            this.recycleWhatsapp.setVisibility(View.VISIBLE);
            this.mAdapter = new Adapter_Whatsapp(getActivity(), videoList);
            this.recycleWhatsapp.setLayoutManager(new CustomGridlayManager(getContext(), 3));
            this.recycleWhatsapp.setItemAnimator(new DefaultItemAnimator());
            this.recycleWhatsapp.setAdapter(this.mAdapter);
            return;
        }
        this.rlNoMedia.setVisibility(View.VISIBLE);
        this.recycleWhatsapp.setVisibility(View.GONE);
    }

    private void getImages() {
        videoList.clear();
        // File names of statuses that were already saved
        ArrayList<String> downloadedPath = new ArrayList<>();
        for (int i = 0; i < WCreationFragment.creationList.size(); i++) {
            downloadedPath.add(new File(WCreationFragment.creationList.get(i).getPath()).getName());
        }
        // Any state other than Environment.MEDIA_MOUNTED leaves videoList empty, since it was
        // cleared above.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(getActivity(), "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
            return;
        }
        File statusDir = new File(Environment.getExternalStorageDirectory().toString() + "/WhatsApp/Media/.Statuses/");
        if (statusDir.isDirectory()) {
            File[] listFile = statusDir.listFiles();
            // listFiles returns null on an I/O error, and that leaves the list empty.
            if (listFile == null) {
                return;
            }
            for (int i = 0; i < listFile.length; i++) {
                String absolutePath = listFile[i].getAbsolutePath();
                // The suffix test is case-sensitive, so a file named clip.MP4 is skipped while
                // clip.mp4 is kept.
                if (absolutePath.endsWith(".mp4") || absolutePath.endsWith(".mkv") || absolutePath.endsWith(".avi") || absolutePath.endsWith(".3gp")) {
                    // Only names are compared, so a status at .Statuses/abc.mp4 is flagged true
                    // when creationList holds any path whose final name is abc.mp4, whatever its
                    // folder.
                    if (downloadedPath.contains(listFile[i].getName())) {
                        videoList.add(new WhatsappModel(listFile[i].getAbsolutePath(), true));
                    } else {
                        videoList.add(new WhatsappModel(listFile[i].getAbsolutePath(), false));
                    }
                }
            }
            return;
        }
        // Reached only when the status path is not a directory; the folder is created and the list
        // stays empty for this pass.
        statusDir.mkdir();
    }
}
