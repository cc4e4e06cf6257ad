/*
 * Clears three static lists in Constants, runs AppUtils.fetchPhotoData and fetchAlbum on the main
 * thread, then has loadData build a fresh AlbumAdapter for the stored view type. The view type and
 * sort order live in SharedPref, so they outlast any one instance. The view toggle and the sort
 * menu both write the preference first and then rebuild or re-sort. A pull on the swipe layout
 * starts FetchAlbumData, which repeats the clear-and-fetch and stops the spinner.
 */
package com.calredex.playit.videoplayer.fragments;

import android.os.AsyncTask;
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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.silvestrpredko.dotprogressbar.DotProgressBar;
import com.calredex.playit.videoplayer.R;
import com.calredex.playit.videoplayer.adapters.AlbumAdapter;
import com.calredex.playit.videoplayer.utils.AppUtils;
import com.calredex.playit.videoplayer.utils.Constants;
import com.calredex.playit.videoplayer.utils.SharedPref;
import com.calredex.playit.videoplayer.widgets.CustomGridlayManager;
import com.calredex.playit.videoplayer.widgets.CustomLinearlayManager;

/*Fragment which fetches album details from local storage using
appUtils methods
and inflates view using a recyclerview with addapter AlbumAdapter*/

public class AlbumFragment extends Fragment {
    public ImageView ivViewtype;
    public TextView tvSort;
    /**
     * Static, so one instance is shared by every AlbumFragment. Each loadData call replaces it,
     * and the sort menu notifies whichever adapter it holds at that moment.
     */
    public static AlbumAdapter adapterNew;
    public LinearLayout llSort;
    public RecyclerView albumGrid;
    /**
     * Made visible in onCreateView, but loadData runs before onCreateView returns and hides it
     * again in the same call.
     */
    public DotProgressBar progress;
    /**
     * Pull-to-refresh container. Its listener starts FetchAlbumData, and onPostExecute of that
     * task turns the spinner off.
     */
    public SwipeRefreshLayout swipeTime;

    /**
     * Picks the layout from the stored view type. "grid" gives two columns, adapter mode 0 and
     * icon_list. "list" gives a vertical list, mode 1 and icon_grid. Any other value leaves the
     * RecyclerView and adapterNew as they were. Without an activity nothing is rebuilt, but the
     * progress bar is still hidden. Every exception is swallowed.
     */
    public void loadData() {
        try {
            if (getActivity() != null) {
                if (SharedPref.getViewtype(getActivity()).equals("grid")) {
                    albumGrid.setLayoutManager(new CustomGridlayManager(getActivity(), 2));
                    ivViewtype.setImageResource(R.drawable.icon_list);
                    adapterNew = new AlbumAdapter(getActivity(), 0);
                    albumGrid.setAdapter(adapterNew);
                } else if (SharedPref.getViewtype(getContext()).equals("list")) {
                    albumGrid.setLayoutManager(new CustomLinearlayManager(getContext(), RecyclerView.VERTICAL, false));
                    ivViewtype.setImageResource(R.drawable.icon_grid);
                    adapterNew = new AlbumAdapter(getActivity(), 1);
                    albumGrid.setAdapter(adapterNew);
                }
            }
            if (progress.getVisibility() == View.VISIBLE) {
                progress.setVisibility(View.GONE);
            }

        } catch (Exception ignored) {
        }

    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views must be found before loadData runs, because it writes to albumGrid and
        // ivViewtype.
        View view = inflater.inflate(R.layout.fragment_album, container, false);
        albumGrid = view.findViewById(R.id.gvAlbum);
        albumGrid.setNestedScrollingEnabled(true);
        llSort = view.findViewById(R.id.llSort);
        ivViewtype = view.findViewById(R.id.ivViewtype);
        progress = view.findViewById(R.id.progress);
        progress.setVisibility(View.VISIBLE);
        swipeTime = view.findViewById(R.id.swipeAlbum);
        swipeTime.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Runs on each pull. The swipe indicator keeps spinning until FetchAlbumData's
                // onPostExecute stops it.
                new FetchAlbumData().execute();
            }
        });

        // The lists are cleared first so the two fetches start from empty lists. Both fetches
        // finish synchronously before loadData builds the adapter.
        Constants.PHOTO_ARRAY_LIST.clear();
        Constants.PHOTO_LIST.clear();
        Constants.albumListNew.clear();
        AppUtils.fetchPhotoData(getActivity());
        AppUtils.fetchAlbum(getActivity());
        loadData();
        tvSort = view.findViewById(R.id.tvSort);
        // Label for the stored album sort. A value matching none of the four constants leaves the
        // layout's own text in tvSort.
        String Sort = SharedPref.getSort(getContext());
        if (Sort.equals(SharedPref.NAME_ASC)) {
            tvSort.setText("By Name ASC");
        } else if (Sort.equals(SharedPref.NAME_DESC)) {
            tvSort.setText("By Name DESC");
        } else if (Sort.equals(SharedPref.SIZE_ASC)) {
            tvSort.setText("By Size ASC");
        } else if (Sort.equals(SharedPref.SIZE_DESC)) {
            tvSort.setText("By Size DESC");
        }
        /*On sort by clicked
        using menuitem to set the sort preference
        also using appUtils as per pref to sort list*/
        view.findViewById(R.id.ivSort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                PopupMenu popup = new PopupMenu(getActivity(), v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_sort, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // Each case stores the chosen order before calling sortAlbum. sortAlbum
                        // receives only a context, so the preference is the only way the new
                        // choice can reach it. The adapter is then notified and set again.
                        switch (item.getItemId()) {

                            case R.id.nameAsc:
                                SharedPref.setSort(getContext(), SharedPref.NAME_ASC);
                                AppUtils.sortAlbum(getContext());
                                tvSort.setText("By Name ASC");
                                adapterNew.notifyDataSetChanged();
                                // Setting the same adapter again makes the RecyclerView drop its
                                // current item views and bind every row afresh.
                                albumGrid.setAdapter(adapterNew);
                                break;
                            case R.id.nameDes:
                                tvSort.setText("By Name DESC");
                                SharedPref.setSort(getContext(), SharedPref.NAME_DESC);
                                AppUtils.sortAlbum(getContext());
                                adapterNew.notifyDataSetChanged();
                                albumGrid.setAdapter(adapterNew);
                                break;
                            case R.id.sizeAsc:
                                SharedPref.setSort(getContext(), SharedPref.SIZE_ASC);
                                AppUtils.sortAlbum(getContext());
                                tvSort.setText("By Size ASC");
                                adapterNew.notifyDataSetChanged();
                                albumGrid.setAdapter(adapterNew);
                                break;
                            case R.id.sizeDesc:
                                SharedPref.setSort(getContext(), SharedPref.SIZE_DESC);
                                AppUtils.sortAlbum(getContext());
                                tvSort.setText("By Size DESC");
                                adapterNew.notifyDataSetChanged();
                                albumGrid.setAdapter(adapterNew);
                                break;
                        }
                        // Reports every click as handled, including item ids that no case matches.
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
                        // Flips "grid" to "list"; any other value, "list" included, becomes
                        // "grid". loadData then applies the new layout at once.
                        if (SharedPref.getViewtype(getActivity()).equals("grid")) {
                            SharedPref.setViewtype(getActivity(), "list");

                        } else {
                            SharedPref.setViewtype(getActivity(), "grid");
                        }
                        loadData();
                    }
                } catch (Exception ignored) {
                }
            }
        });

        return view;
    }

    /**
     * Adds nothing to the superclass. Data reloads only in onCreateView and on a pull.
     */
    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Does the same clear-and-fetch as onCreateView once the pull to refresh has started, on the
     * main thread the adapter reads the lists from. The private constructor means only
     * AlbumFragment can create it.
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
            // Returns at once. AsyncTask then calls onPostExecute on the main thread, where the
            // real work happens.
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                Constants.PHOTO_ARRAY_LIST.clear();
                Constants.PHOTO_LIST.clear();
                Constants.albumListNew.clear();
                // getActivity() can be null once the fragment is detached. Exceptions are
                // only printed, so the lists may be partly filled.
                AppUtils.fetchPhotoData(getActivity());
                AppUtils.fetchAlbum(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even when a fetch threw, so the adapter is rebuilt over whatever the lists
            // hold.
            loadData();
            if (progress.getVisibility() == View.VISIBLE) {
                progress.setVisibility(View.GONE);
            }
            // SwipeRefreshLayout keeps its indicator up until told to stop, so this ends the
            // spinner the pull started.
            if (swipeTime.isRefreshing()) {
                swipeTime.setRefreshing(false);
            }
        }
    }
}
