/*
 * Scans Media/.Statuses under a folder on external storage for .jpg, .jpeg and .png files. It
 * shows them in a three-column grid, or shows the no-media view when none are found. Each image is
 * flagged by whether a file of the same name is in WCreationFragment.creationList. The flags are
 * only as current as that fragment's last getImages run; before any run the list is empty and
 * every image gets false. onResume repeats the scan and builds a new adapter each time.
 */
package com.calredex.playit.videoplayer.fragments;

import android.os.Bundle;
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

/*Fragment to fetch images for whatsapp status saver section
using the path of Whatsapp directory*/


public class WPhotoFragment extends Fragment {

    /**
     * Static list, cleared and refilled by each getImages call and then passed to the adapter.
     */
    public static ArrayList<WhatsappModel> photoList = new ArrayList<WhatsappModel>();
    public RecyclerView recycleWhatsapp;
    public LinearLayout rlNoMedia;
    public Adapter_Whatsapp mAdapter;
    public WPhotoFragment() {
    }

    private void getImages() {
        photoList.clear();
        // Holds only file names, not full paths, so a match needs just the same name. For example,
        // a saved Gallery/WDownload/a.jpg adds "a.jpg", and .Statuses/a.jpg is then flagged true
        // while .Statuses/b.png is flagged false.
        ArrayList<String> data = new ArrayList<String>();

        for (int k = 0; k < WCreationFragment.creationList.size(); k++) {
            data.add(new File(WCreationFragment.creationList.get(k).getPath()).getName());
        }
        // The names are collected before this check. With no mounted storage the toast shows,
        // photoList stays empty and onResume shows rlNoMedia.
        if (!android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            Toast.makeText(getActivity(),
                    "Error! No SDCARD Found!", Toast.LENGTH_LONG)
                    .show();
        } else {
            String path = android.os.Environment.getExternalStorageDirectory().toString();
            path = path + "/WhatsApp/Media/.Statuses/";
            File directory = new File(path);
            if (directory.isDirectory()) {
                File[] files = directory.listFiles();
                // listFiles() returns null when the folder can't be read
                if (files == null) {
                    return;
                }
                for (int i = 0; i < files.length; i++) {
                    String absolutePath = files[i].getAbsolutePath();
                    // The extension check is case-sensitive: "b.jpg" is kept, while "b.JPG" and
                    // "c.mp4" are skipped.
                    if (absolutePath.endsWith(".jpg") || absolutePath.endsWith(".jpeg") || absolutePath.endsWith(".png")) {
                        if (data.contains(files[i].getName())) {
                            photoList.add(new WhatsappModel(files[i].getAbsolutePath(), true));
                        } else {
                            photoList.add(new WhatsappModel(files[i].getAbsolutePath(), false));
                        }

                    }
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_whatsappsaver, container, false);
        recycleWhatsapp = view.findViewById(R.id.recycleWhatsapp);
        rlNoMedia = view.findViewById(R.id.rlNoMedia);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getImages();
        // Empty after unmounted storage, a missing or unreadable folder, or a folder with no
        // matching images.
        if (photoList.size() > 0) {
            rlNoMedia.setVisibility(View.GONE);
            recycleWhatsapp.setVisibility(View.VISIBLE);
            mAdapter = new Adapter_Whatsapp(getActivity(), photoList);
            recycleWhatsapp.setLayoutManager(new CustomGridlayManager(getContext(), 3));
            recycleWhatsapp.setItemAnimator(new DefaultItemAnimator());
            recycleWhatsapp.setAdapter(mAdapter);
        } else {
            rlNoMedia.setVisibility(View.VISIBLE);
            recycleWhatsapp.setVisibility(View.GONE);
        }
    }


}
