/*
 * Collects every file in Gallery/WDownload on external storage into the static creationList. It
 * shows them in a three-column grid, or shows the no-media view when there are none. onResume
 * rescans and builds a new adapter each time, so the grid follows files added or removed
 * meanwhile. creationList is static because WPhotoFragment reads it to flag which of its images
 * already have a copy here.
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
import com.calredex.playit.videoplayer.adapters.Adapter_WhatsappCreation;
import com.calredex.playit.videoplayer.models.WhatsappModel;
import com.calredex.playit.videoplayer.widgets.CustomGridlayManager;

import java.io.File;
import java.util.ArrayList;

/*Fragment listing the files saved to the
whatsapp saver download folder*/
public class WCreationFragment extends Fragment {

    /**
     * Shared with WPhotoFragment. It holds the result of the latest getImages call and stays empty
     * until one runs.
     */
    public static ArrayList<WhatsappModel> creationList = new ArrayList<WhatsappModel>();
    public RecyclerView recycleWhatsapp;
    public LinearLayout rlNoMedia;
    public static Adapter_WhatsappCreation mAdapter;


    public WCreationFragment() {
    }

    /**
     * Clears the list first. With an unmounted card, a missing folder or an unreadable one, the
     * list ends up empty and onResume shows rlNoMedia. Files are added with no type filter, and
     * each is flagged true.
     */
    public void getImages() {
        creationList.clear();
        if (!android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            Toast.makeText(getActivity(),
                    "Error! No SDCARD Found!", Toast.LENGTH_LONG)
                    .show();
        } else {
            String path = android.os.Environment.getExternalStorageDirectory().toString();
            path = path + "/Gallery/WDownload/";
            File filePath = new File(path);
            if (filePath.isDirectory()) {
                File[] files = filePath.listFiles();
                // listFiles() returns null when the folder can't be read
                if (files == null) {
                    return;
                }
                for (int i = 0; i < files.length; i++) {
                    creationList.add(new WhatsappModel(files[i].getAbsolutePath(), true));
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
        // An empty list hides the grid and shows the no-media view instead of attaching an empty
        // adapter.
        if (creationList.size() > 0) {
            rlNoMedia.setVisibility(View.GONE);
            recycleWhatsapp.setVisibility(View.VISIBLE);
            mAdapter = new Adapter_WhatsappCreation(getActivity(), creationList);
            recycleWhatsapp.setLayoutManager(new CustomGridlayManager(getContext(), 3));
            recycleWhatsapp.setItemAnimator(new DefaultItemAnimator());
            recycleWhatsapp.setAdapter(mAdapter);
        } else {
            rlNoMedia.setVisibility(View.VISIBLE);
            recycleWhatsapp.setVisibility(View.GONE);
        }
    }
}
