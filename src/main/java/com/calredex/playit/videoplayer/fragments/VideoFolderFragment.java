/*
 * Lists video albums in a RecyclerView, as a two-column grid or a vertical list, with a sort menu
 * and pull-to-refresh. onCreateView clears Constants.VIDEO_ALBUM_LIST and VideoList and runs the
 * AppUtils video fetches on the main thread. loadData then builds an Adapter_VideoAlbum for the
 * stored view type. onResume and every pull start FetchAlbumData, which repeats the
 * clear-and-fetch and rebuilds the adapter. View type and sort order use their own SharedPref
 * getters and setters, separate from those AlbumFragment uses.
 */
package com.calredex.playit.videoplayer.fragments;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.silvestrpredko.dotprogressbar.DotProgressBar;
import com.calredex.playit.videoplayer.R;
import com.calredex.playit.videoplayer.adapters.Adapter_VideoAlbum;
import com.calredex.playit.videoplayer.utils.AppUtils;
import com.calredex.playit.videoplayer.utils.Constants;
import com.calredex.playit.videoplayer.utils.SharedPref;
import com.calredex.playit.videoplayer.widgets.CustomGridlayManager;
import com.calredex.playit.videoplayer.widgets.CustomLinearlayManager;

/*Fragment which fetches video folder details from local storage using
appUtils methods
and inflates view using a recyclerview with addapter Adapter_VideoAlbum
*/

public class VideoFolderFragment extends Fragment {
    public ImageView ivViewtype;
    public TextView tvSort;
    public LinearLayout llSort;
    public RecyclerView dGridView;
    public SwipeRefreshLayout swipeTime;
    /**
     * Static and shared by all instances. It is replaced on each loadData, and the sort menu
     * notifies whatever it holds at that moment.
     */
    public static Adapter_VideoAlbum dAdapterNew;
    /**
     * Shown at the start of onCreateView and hidden once the synchronous load there has finished.
     */
    public DotProgressBar progress;

    /**
     * Follows the stored video view type: "listVideo" gives a vertical list, adapter mode 1 and the
     * grid icon; any other value a two-column grid, mode 0 and the list icon. Any exception is
     * swallowed.
     */
    public void loadData() {
        try {
            // Returns before touching any view when there is no activity, so the previous layout
            // manager and adapter stay in place.
            if (getActivity() == null) return;
            if (SharedPref.getViewtypeVideo(getActivity()).equals("listVideo")) {
                dGridView.setLayoutManager(new CustomLinearlayManager(getContext(), RecyclerView.VERTICAL, false));
                ivViewtype.setImageResource(R.drawable.icon_grid);
                dAdapterNew = new Adapter_VideoAlbum(getActivity(), 1);
            } else {
                dGridView.setLayoutManager(new CustomGridlayManager(getActivity(), 2));
                ivViewtype.setImageResource(R.drawable.icon_list);
                dAdapterNew = new Adapter_VideoAlbum(getActivity(), 0);
            }
            // Both branches reach this line, so the RecyclerView gets the adapter just created.
            dGridView.setAdapter(dAdapterNew);

        } catch (Exception ignored) {
        }

    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are found before loadData runs, because it writes to dGridView and ivViewtype.
        View view = inflater.inflate(R.layout.fragment_album2, container, false);
        dGridView = view.findViewById(R.id.gvAlbum);
        dGridView.setNestedScrollingEnabled(true);
        llSort = view.findViewById(R.id.llSort);
        ivViewtype = view.findViewById(R.id.ivViewtype);
        progress = view.findViewById(R.id.progress);
        progress.setVisibility(View.VISIBLE);
        swipeTime = view.findViewById(R.id.swipeAlbum);
        // Turns the pull gesture on. The listener below starts a FetchAlbumData on each pull.
        swipeTime.setEnabled(true);
        swipeTime.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new FetchAlbumData().execute();
            }
        });
        // The lists are cleared so the fetches start from empty lists. The fetch has its own try,
        // so a failure is only printed and loadData still builds an adapter over whatever the
        // lists hold.
        try {
            Constants.VIDEO_ALBUM_LIST.clear();
            Constants.VideoList.clear();
            AppUtils.fetchVideoData(getActivity());
            AppUtils.fetchVideoAlbum(getActivity());

        } catch (Exception e) {
            e.printStackTrace();
        }
        loadData();
        // Hides the progress bar and any swipe spinner right after the synchronous load, before
        // the view is returned.
        if (progress.getVisibility() == View.VISIBLE) {
            progress.setVisibility(View.GONE);
        }
        if (swipeTime.isRefreshing()) {
            swipeTime.setRefreshing(false);
        }

        tvSort = view.findViewById(R.id.tvSort);
        // Reads the video album sort, not the one AlbumFragment uses. An unknown value leaves the
        // layout's label text in tvSort.
        String Sort = SharedPref.getVideoAlbumSort(getContext());
        if (Sort.equals(SharedPref.NAME_ASC)) {
            tvSort.setText("By Name ASC");
        } else if (Sort.equals(SharedPref.NAME_DESC)) {
            tvSort.setText("By Name DESC");
        } else if (Sort.equals(SharedPref.SIZE_ASC)) {
            tvSort.setText("By Size ASC");
        } else if (Sort.equals(SharedPref.SIZE_DESC)) {
            tvSort.setText("By Size DESC");
        }
        view.findViewById(R.id.ivSort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                PopupMenu popup = new PopupMenu(getActivity(), v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_sort, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // Each case saves the order before calling sortVideoAlbum. That method
                        // gets only a context, so the preference is its one route to the new
                        // choice. Then the label changes, and the adapter is notified and set
                        // again so every row is rebound.
                        switch (item.getItemId()) {

                            case R.id.nameAsc:
                                SharedPref.setVideoAlbumSort(getContext(), SharedPref.NAME_ASC);
                                AppUtils.sortVideoAlbum(getContext());
                                tvSort.setText("By Name ASC");
                                dAdapterNew.notifyDataSetChanged();
                                dGridView.setAdapter(dAdapterNew);
                                break;
                            case R.id.nameDes:
                                tvSort.setText("By Name DESC");
                                SharedPref.setVideoAlbumSort(getContext(), SharedPref.NAME_DESC);
                                AppUtils.sortVideoAlbum(getContext());
                                dAdapterNew.notifyDataSetChanged();
                                dGridView.setAdapter(dAdapterNew);
                                break;
                            case R.id.sizeAsc:
                                SharedPref.setVideoAlbumSort(getContext(), SharedPref.SIZE_ASC);
                                AppUtils.sortVideoAlbum(getContext());
                                tvSort.setText("By Size ASC");
                                dAdapterNew.notifyDataSetChanged();
                                dGridView.setAdapter(dAdapterNew);
                                break;
                            case R.id.sizeDesc:
                                SharedPref.setVideoAlbumSort(getContext(), SharedPref.SIZE_DESC);
                                AppUtils.sortVideoAlbum(getContext());
                                tvSort.setText("By Size DESC");
                                dAdapterNew.notifyDataSetChanged();
                                dGridView.setAdapter(dAdapterNew);
                                break;
                        }
                        // Consumes every click, including item ids that no case handles.
                        return true;
                    }
                });
                popup.show();
            }
        });
        ivViewtype.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View view) {
                try {
                    if (getActivity() != null) {
                        // Toggles between "gridVideo" and "listVideo", and any other value becomes
                        // "gridVideo". loadData then lays the folders out by this value.
                        if (SharedPref.getViewtypeVideo(getActivity()).equals("gridVideo")) {
                            SharedPref.setViewtypeVideo(getActivity(), "listVideo");

                        } else {
                            SharedPref.setViewtypeVideo(getActivity(), "gridVideo");
                        }
                        loadData();
                    }
                } catch (Exception ignored) {
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts a refetch on every resume. On the first showing this follows the
        // synchronous fetch in onCreateView, so the lists are loaded twice.
        new FetchAlbumData().execute();
    }

    /**
     * Same clear-and-fetch as onCreateView. It runs in onPostExecute, on the main thread, because
     * the shown adapter reads the static lists. Errors are printed, and the adapter is still
     * rebuilt.
     */
    public class FetchAlbumData extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        private FetchAlbumData() {
        }

        @Override
        public Void doInBackground(Void... params) {
            // Returns at once. AsyncTask then runs onPostExecute on the main thread, where the
            // fetch is done.
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                Constants.VIDEO_ALBUM_LIST.clear();
                Constants.VideoList.clear();
                AppUtils.fetchVideoData(getActivity());
                AppUtils.fetchVideoAlbum(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Rebuilds the layout manager and a new adapter even if the fetch threw.
            loadData();
            if (progress.getVisibility() == View.VISIBLE) {
                progress.setVisibility(View.GONE);
            }
            // Stops a spinner left by a pull. When the task came from onResume with no pull in
            // progress, this check is false and nothing changes.
            if (swipeTime.isRefreshing()) {
                swipeTime.setRefreshing(false);
            }
        }
    }
}
