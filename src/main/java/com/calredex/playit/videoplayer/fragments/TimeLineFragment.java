/*
 * Shows the shared media list as a sectioned timeline with a strip of recently changed files, and
 * lets the user open, favourite, share, copy, move, hide or delete items, singly or as a
 * selection. FetchTimeLineData refills the static Constants lists and refreshes
 * MomentAdapterSelectableAdapter, which reads MOMENT_LIST and sectionList directly. Taps and long
 * presses reach the fragment through the adapter's static listener, and a long press opens the
 * static actionMode. Each batch task walks dItemChecked against MOMENT_LIST, so rows must be
 * flagged first, and move and copy also need dParentName from openCopyDialog.
 */
package com.calredex.playit.videoplayer.fragments;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteConstraintException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.github.silvestrpredko.dotprogressbar.DotProgressBar;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.pesonal.adsdk.AppManage;
import com.sardari.anim_utils.AnimUtils;
import com.sardari.anim_utils.Techniques;
import com.calredex.playit.videoplayer.MyApp;
import com.calredex.playit.videoplayer.R;
import com.calredex.playit.videoplayer.activities.ActivityRecent;
import com.calredex.playit.videoplayer.activities.ActivityShowImage;
import com.calredex.playit.videoplayer.adapters.FolderAdapter;
import com.calredex.playit.videoplayer.adapters.RecentAdapter;
import com.calredex.playit.videoplayer.adapters.Selectable_Adapter_Gallery_MomentRecycler;
import com.calredex.playit.videoplayer.fastscroll.FastScrollRecyclerView;
import com.calredex.playit.videoplayer.models.CustomMedia;
import com.calredex.playit.videoplayer.utils.AppUtils;
import com.calredex.playit.videoplayer.utils.Constants;
import com.calredex.playit.videoplayer.utils.DBHelper;
import com.calredex.playit.videoplayer.utils.DialogDismiss;
import com.calredex.playit.videoplayer.utils.MyRecyclerScroll;
import com.calredex.playit.videoplayer.utils.RandomStringGenerator;
import com.calredex.playit.videoplayer.utils.SharedPref;
import com.calredex.playit.videoplayer.widgets.HorizontalListView;
import com.calredex.playit.videoplayer.widgets.OnSwipeTouchListener;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Also acts as the OnClickListnerMoment that the adapter calls for a row tap, a long press and the
 * more button.
 */
public class TimeLineFragment extends Fragment implements OnClickListnerMoment {


    /**
     * Upper bound of the recent window as an sdf string. It is rewritten with the current time on
     * every pass of the loop in FetchTimeLineData.
     */
    public String dEndTime;

    /**
     * Target directory for MoveMultiple and CopyMultiple. openCopyDialog sets it from a picked
     * folder entry or a newly made album before the move-or-copy popup appears, and the task's
     * background loop reads it later.
     */
    public String dParentName;
    public LinearLayout dLlAdview;
    public ActionModeCallback actionModeCallback;
    /**
     * Static, so the adapter's bind code can test it to decide whether selection overlays show. It
     * is null whenever no selection mode is open, and both onDestroyActionMode and the zero-count
     * branch of toggleSelection set it back to null.
     */
    public static ActionMode actionMode;
    public DBHelper dDBHelper;
    /**
     * When true at onResume, the adapters are rebuilt on the lists as they stand and no fetch
     * runs. onResume then sets it back to false, so the flag covers a single resume.
     */
    public static boolean RESUME_FROM_ACTIVITY = false;
    public ProgressBar progress;
    public DotProgressBar dotProgress;
    public FastScrollRecyclerView dRvTimeLine;
    public MomentAdapterSelectableAdapter dTimeLineAdapterNew;
    public CardView cardRecent;
    public RelativeLayout llTop;
    public HorizontalListView hlistRecent;
    public RecentAdapter RecentAdapter;
    public SwipeRefreshLayout swipeTime;
    /**
     * Lower bound of the recent window. onResume sets it from SharedPref.getRecentTime, cut to
     * whole seconds.
     */
    public Date startDate;

    /**
     * Shared by all instances. The pattern keeps whole seconds, so a format-then-parse round trip
     * drops milliseconds and recent-window comparisons move in one-second steps. Locale.US keeps
     * digits and parsing the same on any device locale.
     */
    public static SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_time_line, container, false);
        // Kept for the bottom sheet's favourite checks. The delete, move and hide tasks each open
        // their own DBHelper and close it in onPostExecute.
        dDBHelper = new DBHelper(getContext());


        dRvTimeLine = rootView.findViewById(R.id.rvTimeLine);

        dotProgress = rootView.findViewById(R.id.dotProgress);


        // The show callback is empty, and nothing in this fragment makes llTop visible again, so
        // once hide removes it the top block stays gone for this view.
        dRvTimeLine.setOnScrollListener(new MyRecyclerScroll() {
            @Override
            public void show() {

            }

            @Override
            public void hide() {
                // SlideOutUp starts on llTop, but GONE is set right after playOn and not in the
                // empty end callback, so the view is hidden as the animation begins.
                AnimUtils.with(Techniques.SlideOutUp).delay(0).duration(1000).onEnd(new AnimUtils.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                    }
                }).playOn(llTop);
                llTop.setVisibility(View.GONE);
            }
        });


        cardRecent = rootView.findViewById(R.id.cardRecent);

        llTop = rootView.findViewById(R.id.llTop);

        hlistRecent = rootView.findViewById(R.id.hlistRecent);

        // Kept hidden until FetchTimeLineData finds at least one recent file.
        cardRecent.setVisibility(View.GONE);

        // A right swipe slides the recent card and reveals tvRemoverecent, a left swipe slides it
        // back and hides the label, and a plain tap opens ActivityRecent. The hardware layer is
        // set before each slide starts.
        hlistRecent.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
            public void onSwipeRight() {
                super.onSwipeRight();

                Animation myAnim = AnimationUtils.loadAnimation(getContext(), R.anim.swipe_right);
                cardRecent.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                cardRecent.startAnimation(myAnim);
                rootView.findViewById(R.id.tvRemoverecent).setVisibility(View.VISIBLE);


            }

            public void onSwipeLeft() {
                super.onSwipeLeft();
                Animation myAnim = AnimationUtils.loadAnimation(getContext(), R.anim.swipe_left);
                cardRecent.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                cardRecent.startAnimation(myAnim);
                rootView.findViewById(R.id.tvRemoverecent).setVisibility(View.GONE);

            }

            public void onClick() {
                super.onClick();
                startActivity(new Intent(getActivity(), ActivityRecent.class));

            }

        });


        // Hides the whole top block, not only the recent card. Unlike the scroll hide, GONE waits
        // for the BounceIn end callback, so the bounce plays first.
        rootView.findViewById(R.id.tvRemoverecent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimUtils.with(Techniques.BounceIn).delay(0).duration(500).onEnd(new AnimUtils.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {

                        llTop.setVisibility(View.GONE);
                    }
                }).playOn(llTop);

            }
        });


        dRvTimeLine.setNestedScrollingEnabled(true);
        dLlAdview = rootView.findViewById(R.id.llAdview);


        progress = rootView.findViewById(R.id.progress);


        swipeTime = rootView.findViewById(R.id.swipeTime);
        // Pull-to-refresh starts a fresh fetch, and that fetch's onPostExecute stops the spinner.
        swipeTime.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        new FetchTimeLineData().execute();
                    }
                }
        );
        // Built once per view and reused each time enableActionMode opens a selection mode.
        actionModeCallback = new ActionModeCallback();
        // Binds adapters on the lists as they stand. dItemChecked is sized from MOMENT_LIST at
        // this moment, which can still be empty before the first fetch.
        loadData();
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        int columns = Integer.parseInt(SharedPref.getSharedPrefData(getActivity(), "GridColumn"));
        if(columns != 0){
             columns = Integer.parseInt(SharedPref.getSharedPrefData(getActivity(), "GridColumn"));
        }
        // getLayoutManager() returns null until a manager has been set, so the first resume lands
        // in the empty catch. Later resumes clear the old manager's views before a new
        // LinearLayoutManager replaces it.
        try {
            dRvTimeLine.getLayoutManager().removeAllViews();
        } catch (Exception e) {
        }
        // With no item animator, the notifyDataSetChanged after each fetch redraws rows without
        // change animations.
        dRvTimeLine.setItemAnimator(null);
        this.dRvTimeLine.setLayoutManager(new LinearLayoutManager(getContext()));
        // Reads the saved recent time and rounds it to whole seconds through sdf. The
        // ParsePosition form of parse returns null instead of throwing when the text does not
        // parse.
        startDate = sdf.parse(sdf.format(SharedPref.getRecentTime(getContext())), new ParsePosition(0));


        // A normal resume refetches. A resume flagged by RESUME_FROM_ACTIVITY only swaps in new
        // adapters, and only for adapters that already exist.
        if (!RESUME_FROM_ACTIVITY) {
            new FetchTimeLineData().execute();
        } else {
            if (dTimeLineAdapterNew != null) {
                // Clearing the pool drops views held for the old adapter before the new one, with
                // fresh dItemChecked and selectedItems, is attached.
                dRvTimeLine.getRecycledViewPool().clear();
                dTimeLineAdapterNew = new MomentAdapterSelectableAdapter(getContext(), this);
                dRvTimeLine.setAdapter(dTimeLineAdapterNew);
            }
            if (RecentAdapter != null) {
                RecentAdapter = new RecentAdapter(getContext());
                hlistRecent.setAdapter(RecentAdapter);
            }

        }
        RESUME_FROM_ACTIVITY = false;

    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Reloads all media and sections, rebuilds MOMENT_LIST, and collects RECENT_IMAGES: recent
     * media whose file time lies between the saved recent time and now. It then refreshes the
     * adapters. All of this runs in onPostExecute, on the main thread. Every batch task and both
     * refresh triggers start a new instance.
     */
    public class FetchTimeLineData extends AsyncTask<Void, Void, Void> {

        private FetchTimeLineData() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            try {
                // The dot indicator shows only on the first fetch of the process, tracked by
                // MyApp.firstProcessMoment. Later fetches show neither indicator.
                if (MyApp.firstProcessMoment) {
                    dotProgress.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                    MyApp.firstProcessMoment = false;

                } else {
                    dotProgress.setVisibility(View.GONE);
                    progress.setVisibility(View.GONE);
                }
            } catch (Exception e) {

            }

        }

        @Override
        public Void doInBackground(Void... v) {
            // Returns at once, so onPostExecute follows straight away with all the loading.
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The fetch runs here, on the main thread, because the shown adapters read the lists
            // it clears and refills.
            try {

                // AppUtils fills the shared lists. MOMENT_LIST is then cleared and refilled item
                // by item from CUSTOM_MEDIA_ARRAY_LIST, in the same order, because the adapter and
                // every batch task index MOMENT_LIST by position.
                AppUtils.fetchAllData(getActivity());
                AppUtils.fetchSection(getActivity());
                Constants.MOMENT_LIST.clear();
                for (CustomMedia customMedia : Constants.CUSTOM_MEDIA_ARRAY_LIST)
                    Constants.MOMENT_LIST.add(customMedia);


                // Emptied before fetchRecentData, so recent entries from the last run do not carry
                // over.
                Constants.RECENT_MEDIA_ARRAY_LIST.clear();
                AppUtils.fetchRecentData(getActivity());
                AppUtils.fetchRecentSection(getActivity());

                Constants.RECENT_IMAGES.clear();

                // Keeps a recent item when its file's last-modified time, cut to whole seconds,
                // lies in [startDate, now], with both ends included. For example, a file modified
                // in the exact saved second is kept, and one modified a second earlier is not. A
                // missing file reports lastModified 0, which puts it at the epoch, so it is left
                // out unless startDate is that early.
                for (final CustomMedia customMedia : Constants.RECENT_MEDIA_ARRAY_LIST) {

                    final File file = new File(customMedia.getMediaPath());
                    String fileTime = sdf.format(new Date(file.lastModified()));

                    Date fileDate = sdf.parse(fileTime);

                    // Now is re-read for every file, so a long loop moves the upper bound forward
                    // as it goes.
                    dEndTime = sdf.format(Calendar.getInstance().getTime());
                    Date endDate = sdf.parse(dEndTime);


                    if (fileDate.compareTo(startDate) >= 0 && fileDate.compareTo(endDate) <= 0) {
                        Constants.RECENT_IMAGES.add(customMedia);
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Notifies even when the list is now empty, so no stale rows stay on screen.
                // dItemChecked is not resized here, so its length stays as set at construction or
                // the last reset.
                if (dTimeLineAdapterNew != null) {

                    dTimeLineAdapterNew.notifyDataSetChanged();

                }

                // A new RecentAdapter is built for each non-empty result. An empty result only
                // hides the card and leaves the old adapter attached.
                if (Constants.RECENT_IMAGES.size() != 0) {
                    cardRecent.setVisibility(View.VISIBLE);
                    RecentAdapter = new RecentAdapter(getContext());
                    hlistRecent.setAdapter(RecentAdapter);
                } else {
                    cardRecent.setVisibility(View.GONE);
                }

            } catch (Exception e) {

            }

            // The spinner stops and both indicators hide after every fetch, whether or not the
            // lists loaded.
            if (swipeTime != null) {
                swipeTime.setRefreshing(false);
            }

            if (progress.getVisibility() == View.VISIBLE) {
                progress.setVisibility(View.GONE);
            }
            if (dotProgress.getVisibility() == View.VISIBLE) {
                dotProgress.setVisibility(View.GONE);
            }


        }
    }


    /**
     * Attaches fresh adapters. Both read the shared Constants lists directly, so they show
     * whatever the last fetch left there.
     */
    public void loadData() {

        dTimeLineAdapterNew = new MomentAdapterSelectableAdapter(getActivity(), this);
        dRvTimeLine.setAdapter(dTimeLineAdapterNew);
        RecentAdapter = new RecentAdapter(getContext());
        hlistRecent.setAdapter(RecentAdapter);

    }

    @Override
    public void onRowClicked(int position) {
        try {
            if (actionMode != null) {
                toggleSelection(position, !dTimeLineAdapterNew.selectedItems.get(position));
            } else {
                final Intent intent = new Intent(getContext(), ActivityShowImage.class);
                intent.putExtra(Constants.INT_position, position);
                intent.putExtra("image_type", "moment");
                AppManage.getInstance(getActivity()).show_INTERSTIAL(getActivity(), new AppManage.MyCallback() {
                    @Override
                    public void callbackCall() {
                        TimeLineFragment.this.startActivity(intent);
                    }
                });

            }
        }
        catch (Exception e){

        }
    }

    /**
     * A long press opens selection mode if none is open and flips the pressed row.
     */
    @Override
    public void onRowLongClicked(int position) {
        enableActionMode(position);

    }

    @Override
    public void bottoomsheetdialog(int position) {
        bottoomsheetdialog(position,getContext());


    }

    /**
     * Builds a sheet for MOMENT_LIST[position]. Each action reuses the multi-item code by marking
     * just this row in the adapter.
     */
    public void bottoomsheetdialog(final int position, Context context) {
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.bottomsheet, null);
        dialog.setContentView(view);

        TextView tvVideoName = view.findViewById(R.id.videoname);
        try {
            String path = Constants.MOMENT_LIST.get(position).getMediaPath();
            // Shows the text after the last '/'; for example, /storage/DCIM/a.mp4 gives a.mp4. A
            // path without '/' shows whole, because lastIndexOf returns -1.
            tvVideoName.setText(path.substring(path.lastIndexOf("/") + 1));
        } catch (Exception e) {
        }

        LinearLayout llPrivate = view.findViewById(R.id.bb1);
        LinearLayout llShare = view.findViewById(R.id.bb2);
        LinearLayout llCopy = view.findViewById(R.id.bb3);
        LinearLayout llDelete = view.findViewById(R.id.bb4);
        final LinearLayout bb_fav = view.findViewById(R.id.bb_fav);
        final LinearLayout bb_unfav = view.findViewById(R.id.bb_unfav);

        llPrivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The batch tasks act on rows flagged in dItemChecked, so flags left from earlier
                // actions are cleared and only the tapped row is marked before the task starts.
                // Outside action mode, actionMode is null here, and toggleSelection swallows the
                // resulting exception.
                dTimeLineAdapterNew.resetData();
                toggleSelection(position, true);
                new AddPrivateMultiple().execute();
                dialog.dismiss();
            }
        });

        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same single-row marking as the hide action, then shares just this file.
                dTimeLineAdapterNew.resetData();
                toggleSelection(position, true);
                new ShareMultiple().execute();
                dialog.dismiss();
            }
        });

        llCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dTimeLineAdapterNew.resetData();
                toggleSelection(position, true);
                // Copy goes through the folder picker first, and the row stays marked until the
                // chosen task reads dItemChecked.
                openCopyDialog();
                dialog.dismiss();
            }
        });

        llDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dTimeLineAdapterNew.resetData();
                toggleSelection(position, true);
                // Deletes at once, without the confirm dialog used in selection mode.
                new DeleteMultiple().execute();
                dialog.dismiss();
            }
        });

        // bb_fav is shown when the item is already a favourite, and tapping it removes the item.
        // bb_unfav is shown otherwise, and tapping it adds the item.
        if (dDBHelper.getFavoriteData(Constants.MOMENT_LIST.get(position).getMediaId())) {
            bb_unfav.setVisibility(View.GONE);
            bb_fav.setVisibility(View.VISIBLE);
        } else {
            bb_unfav.setVisibility(View.VISIBLE);
            bb_fav.setVisibility(View.GONE);
        }

        bb_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Re-checks the database before acting, so a second tap does nothing. The
                    // notify redraws the timeline, which keeps its rows because MOMENT_LIST is not
                    // changed here.
                    if (dDBHelper.getFavoriteData(Constants.MOMENT_LIST.get(position).getMediaId())) {
                        dDBHelper.removeFromFavorite(Constants.MOMENT_LIST.get(position).getMediaId());
                        bb_unfav.setVisibility(View.VISIBLE);
                        bb_fav.setVisibility(View.GONE);
                        Constants.MOMENT_LIST.size();
                        dTimeLineAdapterNew.notifyDataSetChanged();
                    }
                } catch (SQLiteConstraintException e) {
                    e.printStackTrace();
                }
            }
        });

        bb_unfav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Adds the item only if it is still absent. A constraint violation from the
                    // insert is printed, and the buttons stay as they were.
                    if (!dDBHelper.getFavoriteData(Constants.MOMENT_LIST.get(position).getMediaId())) {
                        dDBHelper.addToFavorite(Constants.MOMENT_LIST.get(position));
                        bb_unfav.setVisibility(View.GONE);
                        bb_fav.setVisibility(View.VISIBLE);
                    }
                } catch (SQLiteConstraintException e) {
                    e.printStackTrace();
                }
            }
        });

        dialog.create();
        dialog.show();
    }

    /**
     * A mode is started only when none is open, so later long presses add to the same selection.
     * The row flips against selectedItems: pressing a selected row unselects it, and if that was
     * the last one the mode closes.
     */
    private void enableActionMode(int position) {
        if (actionMode == null) {
            actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionModeCallback);
        }
        toggleSelection(position, !dTimeLineAdapterNew.selectedItems.get(position));
    }

    /**
     * Marks every adapter item in selectedItems and puts the count in the title, or closes the
     * mode when the count is 0.
     */
    private void selectAll() {
        dTimeLineAdapterNew.selectAll();

        int count = dTimeLineAdapterNew.getSelectedItemCount();

        if (count == 0) {
            actionMode.finish();
        } else {
            actionMode.setTitle(String.valueOf(count));
            actionMode.invalidate();
        }
        actionMode = null;
    }

    /**
     * The adapter is updated before the mode is checked, so the flags change even with no open
     * mode. A count of 0 closes the mode and clears the static reference. Otherwise the title
     * shows the count, for example 3 for three picked rows.
     */
    private void toggleSelection(int position, boolean dChecked) {
        dTimeLineAdapterNew.toggleSelection(position, dChecked);
        int count = dTimeLineAdapterNew.getSelectedItemCount();

        try {
            if (count == 0) {
                actionMode.finish();
                actionMode = null;

            } else {
                actionMode.setTitle(String.valueOf(count));
                actionMode.invalidate();
            }
        } catch (Exception e) {
        }

    }


    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Drives the selection-mode toolbar. Its items start the batch tasks, and closing the mode
     * clears only selectedItems.
     */
    public class ActionModeCallback implements ActionMode.Callback {

        private ActionModeCallback() {
        }

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            actionMode.getMenuInflater().inflate(R.menu.menu_moment, menu);

            // Each new mode starts from fresh dItemChecked and selectedItems sized to the current
            // MOMENT_LIST.
            dTimeLineAdapterNew.resetData();
            return true;
        }


        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            // Returning false tells the framework the menu needed no update on invalidate.
            return false;
        }


        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            switch (menuItem.getItemId()) {

                case R.id.menu_private:
                    // Calling finish right after execute does not affect the task.
                    // onDestroyActionMode clears selectedItems but leaves dItemChecked, and that
                    // is what the background loop reads.
                    new AddPrivateMultiple().execute();
                    actionMode.finish();
                    return true;

                case R.id.menu_Addto:
                    // The picker dialog outlives the closed mode, and dItemChecked still holds the
                    // picks when Move or Copy runs.
                    openCopyDialog();
                    actionMode.finish();
                    return false;
                case R.id.menu_delete:
                    final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
                    dialog.setContentView(R.layout.superdialog_delete);

                    TextView dTvCancel = dialog.findViewById(R.id.tvCopyCancel);
                    TextView dTvConfirm = dialog.findViewById(R.id.txtDialogConfirm);
                    TextView dTxtWarning = dialog.findViewById(R.id.txtWarning);

                    // The count is read here, before finish below clears selectedItems.
                    dTxtWarning.setText("Are you sure to delete " + dTimeLineAdapterNew.getSelectedItemCount() + " files?");

                    dTvCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogDismiss.dismissWithCheck(dialog);
                        }
                    });
                    dTvConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogDismiss.dismissWithCheck(dialog);
                            // Runs on confirm, after the mode has closed, and dItemChecked still
                            // holds the rows to delete.
                            new DeleteMultiple().execute();

                        }
                    });

                    dialog.show();

                    actionMode.finish();
                    return true;
                case R.id.menu_share:
                    new ShareMultiple().execute();
                    actionMode.finish();
                    return true;
                default:
                    return false;

            }
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            // Clearing the static reference makes bind code hide selection overlays and lets the
            // next long press open a new mode.
            dTimeLineAdapterNew.clearSelections();
            TimeLineFragment.actionMode = null;

        }
    }

    /**
     * Lets the user pick a destination and then choose move or copy. Picking a folder entry or
     * creating an album sets dParentName before the move-or-copy popup is shown, so both tasks
     * find it set. Back presses cannot close the picker, only its cancel label can.
     */
    public void openCopyDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
        dialog.setContentView(R.layout.superdialog_move_copy);
        dialog.setCancelable(false);

        ((TextView) dialog.findViewById(R.id.tvCopyTitle)).setText("Copy To");

        dialog.findViewById(R.id.tvCopyCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogDismiss.dismissWithCheck(dialog);
            }
        });

        GridView dLvFolder = dialog.findViewById(R.id.lvFolder);

        // Each entry of Constants.VideoList stands for its folder. A pick uses the parent
        // directory of that entry's media path; for example, /a/b/c.mp4 gives /a/b.
        dLvFolder.setAdapter(new FolderAdapter(getActivity(), Constants.VideoList));

        dLvFolder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> AdapterView, View view, int i, long l) {
                DialogDismiss.dismissWithCheck(dialog);
                dParentName = new File(Constants.VideoList.get(i).getMediaPath()).getParent();
                final Dialog dialog1 = new Dialog(getActivity());
                dialog1.setContentView(R.layout.superdialog_momentpopup);
                dialog1.setCancelable(false);
                // Shows the popup full width on a transparent window background.
                dialog1.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog1.show();

                dialog1.findViewById(R.id.cardCancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog1.dismiss();
                    }
                });

                dialog1.findViewById(R.id.tvMove).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new MoveMultiple().execute();
                        dialog1.dismiss();
                    }
                });

                dialog1.findViewById(R.id.tvCopy).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new CopyMultiple().execute();
                        dialog1.dismiss();
                    }
                });
            }
        });

        // Makes a new album folder under AppUtils.createGalleryDirectory and uses it as the
        // target.
        dialog.findViewById(R.id.tvCreateNew).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DialogDismiss.dismissWithCheck(dialog);
                final Dialog dialog1 = new Dialog(getActivity(), R.style.CustomDialog);
                dialog1.setContentView(R.layout.dialog_create_new);
                final EditText editText = dialog1.findViewById(R.id.txtNewAlbum);

                dialog1.findViewById(R.id.tvCopyCancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogDismiss.dismissWithCheck(dialog1);
                    }
                });

                dialog1.findViewById(R.id.txtDialogConfirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String EditTextValue = editText.getText().toString();

                        // An empty name keeps this dialog open and flags the field. Any other name
                        // is used as given, and an existing folder with that name is reused as the
                        // target.
                        if (!EditTextValue.isEmpty()) {
                            File mDirectory = AppUtils.createGalleryDirectory();
                            File file = new File(mDirectory, EditTextValue);
                            if (!file.exists()) {
                                file.mkdir();
                            }
                            dParentName = file.getAbsolutePath();
                            DialogDismiss.dismissWithCheck(dialog1);

                            // This dialog1 shadows the name-entry dialog, which is already
                            // dismissed above. It is the same move-or-copy popup shown for a
                            // picked folder.
                            final Dialog dialog1 = new Dialog(getActivity());
                            dialog1.setContentView(R.layout.superdialog_momentpopup);
                            dialog1.setCancelable(false);
                            dialog1.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                            dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog1.show();

                            dialog1.findViewById(R.id.cardCancel).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog1.dismiss();
                                }
                            });

                            dialog1.findViewById(R.id.tvMove).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    new MoveMultiple().execute();
                                    dialog1.dismiss();
                                }
                            });

                            dialog1.findViewById(R.id.tvCopy).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    new CopyMultiple().execute();
                                    dialog1.dismiss();
                                }
                            });

                        } else {
                            editText.requestFocus();
                            editText.setError("Album name can not be empty!");
                        }
                    }
                });

                dialog1.show();
            }
        });

        dialog.show();
    }

    /**
     * Deletes the file of every flagged row, then rebuilds the shared media lists and the timeline
     * behind a dialog that cannot be cancelled.
     */
    public class DeleteMultiple extends AsyncTask<Void, Void, Void> {
        public DBHelper dDbHelper;
        public Dialog dDialog;

        private DeleteMultiple() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dDbHelper = new DBHelper(getActivity());
            dDialog = new Dialog(getActivity(), R.style.CustomDialog);
            dDialog.setContentView(R.layout.dialog_delete);
            dDialog.setCancelable(false);
            dDialog.show();
        }

        @Override
        public Void doInBackground(Void... v) {
            try {

                // Walks from the end so that removing index i never shifts rows not yet visited.
                // For example, with rows 2 and 5 flagged, removing 5 first leaves row 2 at index
                // 2. dItemChecked and MOMENT_LIST have to line up by index for this to hit the
                // right files.
                for (int i = dTimeLineAdapterNew.dItemChecked.length - 1; i >= 0; i--) {
                    if (dTimeLineAdapterNew.dItemChecked[i]) {


                        // Only a successful delete removes the favourite record and the list row.
                        // A failed delete leaves both.
                        if (AppUtils.deleteFile(getActivity(), Constants.MOMENT_LIST.get(i))) {
                            dDbHelper.removeFromFavorite(Constants.MOMENT_LIST.get(i).getMediaId());
                            Constants.MOMENT_LIST.remove(i);


                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            dDbHelper.close();
            if (actionMode != null) {
                actionMode.finish();
            }

            // Photo, album and video data are fetched again. The two video lists are cleared first
            // so fetchVideoData and fetchVideoAlbum refill them, and then the folder screen's
            // static adapter redraws.
            AppUtils.fetchPhotoData(getActivity());
            AppUtils.fetchAlbum(getActivity());
            Constants.VIDEO_ALBUM_LIST.clear();
            Constants.VideoList.clear();
            AppUtils.fetchVideoData(getActivity());
            AppUtils.fetchVideoAlbum(getActivity());
            VideoFolderFragment.dAdapterNew.notifyDataSetChanged();
            // Rebuilds MOMENT_LIST and its sections from storage, replacing the list as edited in
            // the loop.
            new FetchTimeLineData().execute();

            DialogDismiss.dismissWithCheck(dDialog);
            Toast.makeText(getActivity(), "Delete successful", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Copies every flagged file into dParentName under the same name.
     */
    public class CopyMultiple extends AsyncTask<Void, Void, Void> {
        public Dialog dialog;

        private CopyMultiple() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dialog = new Dialog(getActivity(), R.style.CustomDialog);
            dialog.setContentView(R.layout.superdialog_progress);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        public Void doInBackground(Void... v) {
            try {
                for (int i = dTimeLineAdapterNew.dItemChecked.length - 1; i >= 0; i--) {
                    if (dTimeLineAdapterNew.dItemChecked[i]) {

                        File sourceFile = null;
                        File targetFile = null;
                        sourceFile = new File(Constants.MOMENT_LIST.get(i).getMediaPath());
                        targetFile = new File(dParentName, sourceFile.getName());
                        // A file already in the target folder has equal source and target paths
                        // and is not copied. Only a copy whose target exists afterwards gets a
                        // media-store scan.
                        if (!targetFile.getAbsolutePath().equals(sourceFile.getAbsolutePath())) {
                            if (AppUtils.copyFileToOther(sourceFile.getAbsolutePath(), targetFile.getAbsolutePath()) && targetFile.exists()) {

                                AppUtils.refreshMediaStore(getActivity(), targetFile);
                                Snackbar.make(dRvTimeLine, "Copied Sucessfully.", Snackbar.LENGTH_LONG).setAction("Okay", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();

                            }
                        } else {
                            Snackbar.make(dRvTimeLine, "Opps!! Not Copied. Path are same.", Snackbar.LENGTH_LONG).setAction("Okay", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                        }

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (actionMode != null) {
                actionMode.finish();
            }
            try {
                // Same refetch as DeleteMultiple, wrapped here so a failure in it does not stop
                // the timeline fetch below.
                AppUtils.fetchPhotoData(getActivity());
                AppUtils.fetchAlbum(getActivity());
                Constants.VIDEO_ALBUM_LIST.clear();
                Constants.VideoList.clear();
                AppUtils.fetchVideoData(getActivity());
                AppUtils.fetchVideoAlbum(getActivity());
                VideoFolderFragment.dAdapterNew.notifyDataSetChanged();
            } catch (Exception e) {
            }
            new FetchTimeLineData().execute();
            DialogDismiss.dismissWithCheck(dialog);

        }
    }

    /**
     * Moves each flagged file by copying it into dParentName and then deleting the original. A row
     * leaves MOMENT_LIST only when both steps succeed, and a file already in the target folder is
     * skipped.
     */
    public class MoveMultiple extends AsyncTask<Void, Void, Void> {
        public Dialog dialog;
        public DBHelper dbHelper;

        private MoveMultiple() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dbHelper = new DBHelper(getActivity());

            dialog = new Dialog(getActivity(), R.style.CustomDialog);
            dialog.setContentView(R.layout.superdialog_progress);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        public Void doInBackground(Void... v) {
            try {

                File sourceFile = null;
                File targetFile = null;


                for (int i = dTimeLineAdapterNew.dItemChecked.length - 1; i >= 0; i--) {
                    if (dTimeLineAdapterNew.dItemChecked[i]) {

                        sourceFile = new File(Constants.MOMENT_LIST.get(i).getMediaPath());
                        targetFile = new File(dParentName, sourceFile.getName());
                        if (!targetFile.getAbsolutePath().equals(sourceFile.getAbsolutePath())) {
                            if (AppUtils.copyFileToOther(sourceFile.getAbsolutePath(), targetFile.getAbsolutePath()) && targetFile.exists()) {

                                AppUtils.refreshMediaStore(getActivity(), targetFile);

                                // If the delete fails, the copy stays in the target, and the
                                // original keeps its row and its favourite record.
                                if (AppUtils.deleteFile(getActivity(), Constants.MOMENT_LIST.get(i))) {
                                    dbHelper.removeFromFavorite(Constants.MOMENT_LIST.get(i).getMediaId());
                                    Constants.MOMENT_LIST.remove(i);

                                }

                            }
                        }

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            dbHelper.close();
            if (actionMode != null) {
                actionMode.finish();
            }

            try {
                AppUtils.fetchPhotoData(getActivity());
                AppUtils.fetchAlbum(getActivity());
                Constants.VIDEO_ALBUM_LIST.clear();
                Constants.VideoList.clear();
                AppUtils.fetchVideoData(getActivity());
                AppUtils.fetchVideoAlbum(getActivity());
                VideoFolderFragment.dAdapterNew.notifyDataSetChanged();
            } catch (Exception e) {
            }
            new FetchTimeLineData().execute();

            DialogDismiss.dismissWithCheck(dialog);
            Toast.makeText(getActivity(), "Move successful", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Hides each checked file by copying it to a name from RandomStringGenerator(30) in the same
     * directory. The original is then deleted. Once that succeeds, the original media is recorded
     * in the private table against the new path and dropped from favourites.
     */
    public class AddPrivateMultiple extends AsyncTask<Void, Void, Void> {
        public Dialog dDialog;
        public DBHelper dDbHelper;

        private AddPrivateMultiple() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dDbHelper = new DBHelper(getActivity());
            dDialog = new Dialog(getActivity(), R.style.CustomDialog);
            dDialog.setContentView(R.layout.superdialog_progress);
            dDialog.setCancelable(false);
            dDialog.show();
        }

        @Override
        public Void doInBackground(Void... v) {
            try {
                // Walks backward for the same reason as DeleteMultiple, since successful rows are
                // removed by index.
                for (int i = dTimeLineAdapterNew.dItemChecked.length - 1; i >= 0; i--) {
                    if (dTimeLineAdapterNew.dItemChecked[i]) {

                        File originalFile = new File(Constants.MOMENT_LIST.get(i).getMediaPath());


                        String parentPath = originalFile.getParent();
                        String separator = File.separator;
                        // A 30-character name with no extension, placed in the original's own
                        // directory.
                        String name = new RandomStringGenerator(30).nextString();

                        File secretFile = new File(parentPath + separator + name);


                        if (AppUtils.copyFileToOther(originalFile.getAbsolutePath(), secretFile.getAbsolutePath()) && secretFile.exists()) {

                            // The private record and list removal follow only a successful
                            // delete. If the original stays, the hidden copy is deleted again.
                            if (AppUtils.replaceWithPrivateCopy(getActivity(), dDbHelper, Constants.MOMENT_LIST.get(i), secretFile)) {
                                Constants.MOMENT_LIST.remove(i);
                            }

                        }


                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The progress dialog closes before the helper does, and photo data is fetched again
            // only while the fragment still has an activity.
            DialogDismiss.dismissWithCheck(dDialog);
            dDbHelper.close();
            if (actionMode != null) {
                actionMode.finish();
            }

            try {
                if (getActivity() != null) {
                    AppUtils.fetchPhotoData(getActivity());
                    AppUtils.fetchAlbum(getActivity());
                }

            } catch (Exception e) {
            }
            new FetchTimeLineData().execute();
            Toast.makeText(getActivity(), "Added to private", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Collects a Uri for each flagged file and hands the list to AppUtils.shareMultipleFile.
     */
    public class ShareMultiple extends AsyncTask<Void, Void, Void> {
        public Dialog dialog;
        public ArrayList shareList = new ArrayList();

        private ShareMultiple() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dialog = new Dialog(getActivity(), R.style.CustomDialog);
            dialog.setContentView(R.layout.superdialog_progress);
            dialog.setCancelable(false);
            dialog.show();
            shareList.clear();
        }

        @Override
        public Void doInBackground(Void... v) {
            // Walks forward because nothing is removed, so the Uris keep MOMENT_LIST order. An
            // error on one row is printed and the loop goes on.
            for (int i = 0; i < dTimeLineAdapterNew.dItemChecked.length; i++) {
                try {
                    if (dTimeLineAdapterNew.dItemChecked[i]) {
                        File file = null;
                        file = new File(Constants.MOMENT_LIST.get(i).getMediaPath());
                        Uri uri;
                        try {
                            uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", file);
                        } catch (Exception e) {
                            e.printStackTrace();
                            uri = Uri.fromFile(file);
                        }
                        shareList.add(uri);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            DialogDismiss.dismissWithCheck(dialog);
            if (actionMode != null) {
                actionMode.finish();
            }

            AppUtils.shareMultipleFile(getActivity(), shareList);

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            new FetchTimeLineData().execute();
        }


    }

    /**
     * Sectioned adapter over Constants.sectionList and MOMENT_LIST. Selection is kept in two
     * places: dItemChecked, indexed by MOMENT_LIST position, drives the overlay's visibility and
     * the batch tasks, while selectedItems drives the count, the title and the overlay's activated
     * state.
     */
    public static class MomentAdapterSelectableAdapter extends Selectable_Adapter_Gallery_MomentRecycler<MomentAdapterSelectableAdapter.MomentHolder> {
        public boolean dItemChecked[];
        /**
         * -1 means no current index; removeData resets it to that.
         */
        public int currentSelectedIndex = -1;
        public Context dContext;
        /**
         * Static so that MomentHolder, a static class, can call it. Every new adapter replaces it
         * for all holders.
         */
        public static OnClickListnerMoment listener;
        public SparseBooleanArray selectedItems;

        public MomentAdapterSelectableAdapter(Context context, OnClickListnerMoment clickListener) {
            dContext = context;
            this.listener = clickListener;
            // Sized to the list as it is now, so an adapter built before the first fetch can start
            // with length 0.
            dItemChecked = new boolean[Constants.MOMENT_LIST.size()];
            selectedItems = new SparseBooleanArray();
        }

        /**
         * Removes the item from the shared list without notifying, so the view changes only on a
         * later notify.
         */
        public void removeData(int position) {
            Constants.MOMENT_LIST.remove(position);
            resetCurrentIndex();
        }

        private void resetCurrentIndex() {
            currentSelectedIndex = -1;
        }


        /**
         * Clears selectedItems only, so dItemChecked keeps its flags for any task already started.
         */
        public void clearSelections() {

            selectedItems.clear();
            notifyDataSetChanged();

        }

        /**
         * Builds new structures sized to the current MOMENT_LIST. The view is not redrawn here.
         */
        public void resetData() {
            dItemChecked = new boolean[Constants.MOMENT_LIST.size()];
            selectedItems = new SparseBooleanArray();
        }

        /**
         * Marks positions 0 to getItemCount()-1 in selectedItems, then redraws.
         */
        public void selectAll() {
            for (int i = 0; i < getItemCount(); i++) {
                selectedItems.put(i, true);
            }
            notifyDataSetChanged();
        }

        /**
         * Counts keys, not true values. Unselecting deletes the key, so the two agree.
         */
        @Override
        public int getSelectedItemCount() {
            return selectedItems.size();
        }

        /**
         * A zero-length dItemChecked is first grown to the current list size, as for an adapter
         * made while MOMENT_LIST was empty. An index past the array's end is ignored, but
         * selectedItems is still updated.
         */
        public void toggleSelection(int position, boolean dChecked) {
            if (dItemChecked.length == 0)
                dItemChecked = new boolean[Constants.MOMENT_LIST.size()];
            try {
                dItemChecked[position] = dChecked;
            } catch (Exception e) {
            }
            if (dChecked) {
                selectedItems.put(position, dChecked);
            } else {
                selectedItems.delete(position);
            }

            notifyDataSetChanged();
        }

        /**
         * Returns the selected positions as Integer keys in ascending order, since
         * SparseBooleanArray keeps its keys sorted.
         */
        @Override
        public List getSelectedItems() {
            List items = new ArrayList(selectedItems.size());
            for (int i = 0; i < selectedItems.size(); i++) {
                items.add(selectedItems.keyAt(i));
            }

            return items;


        }

        /**
         * Used for both header and item rows, so any field whose view is missing from a layout
         * stays null.
         */
        public static class MomentHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {

            public ImageView dImgView;
            public TextView dTxtHeader;
            public RelativeLayout llSelected;
            public LinearLayout main_l;
            public ImageView more;
            public TextView vname;
            public TextView vsize;
            public TextView v_duration;

            public MomentHolder(final View itemView) {
                super(itemView);
                dTxtHeader = itemView.findViewById(R.id.txtHeader);
                dImgView = itemView.findViewById(R.id.ivSplash);
                llSelected = itemView.findViewById(R.id.llSelected);
                vname = itemView.findViewById(R.id.vname);
                vsize = itemView.findViewById(R.id.vsize);
                v_duration = itemView.findViewById(R.id.v_duration);
                main_l = itemView.findViewById(R.id.main_l);
                more = itemView.findViewById(R.id.more);
                itemView.setOnLongClickListener(this);
            }

            /**
             * Reports getAdapterPosition() for any long-pressed row view. Item rows also get a
             * main_l listener in onBindViewHolder that reports the bound position.
             */
            @Override
            public boolean onLongClick(View v) {
                listener.onRowLongClicked(getAdapterPosition());
                v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                return true;
            }

        }

        /**
         * One section for each entry in Constants.sectionList.
         */
        @Override
        public int getSectionCount() {
            return Constants.sectionList.size();
        }

        /**
         * The row count comes from the section's entry.
         */
        @Override
        public int getItemCount(int section) {

            try {
                return Constants.sectionList.get(section).getItemCount();

            } catch (Exception e) {
                e.printStackTrace();

            }
            return section;
        }

        /**
         * Here position is a section index, and the header shows that section's timestamp.
         */
        @Override
        public void onBindHeaderViewHolder(MomentHolder holder, int position) {

            try {
                holder.dTxtHeader.setText(Constants.sectionList.get(position).getTimestamp());
            } catch (Exception e) {

            }

        }

        /**
         * position indexes MOMENT_LIST directly, and every listener set below captures it.
         */
        @Override
        public void onBindViewHolder(final MomentHolder holder, int section, int relativePosition, final int position) {

            // A non-recyclable holder is not reused for another row, so getvideoduration can later
            // write into this holder's TextView without landing on a different row.
            holder.setIsRecyclable(false);
            try {


                if (Constants.MOMENT_LIST.get(position).getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                    Glide.with(dContext)
                            .load(Constants.MOMENT_LIST.get(position).getMediaPath())
                            .into(holder.dImgView);
                } else {
                    Glide.with(dContext)
                            .load(Constants.MOMENT_LIST.get(position).getMediaPath())
                            .into(holder.dImgView);
                }

                // With no open selection mode the overlay is hidden; inside one it follows
                // dItemChecked.
                if (actionMode == null) {
                    holder.llSelected.setVisibility(View.GONE);
                } else {
                    if (dItemChecked[position]) {
                        holder.llSelected.setVisibility(View.VISIBLE);
                    } else {
                        holder.llSelected.setVisibility(View.GONE);
                    }
                }
                holder.main_l.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onRowClicked(position);
                    }

                });
                holder.more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.bottoomsheetdialog(position);

                    }
                });
                holder.main_l.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        listener.onRowLongClicked(position);
                        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                        return true;
                    }
                });


                // The activated state comes from selectedItems, separately from the visibility set
                // from dItemChecked above.
                holder.llSelected.setActivated(selectedItems.get(position, false));
                // Sizes use steps of 1024. For example, 500,000 bytes gives tsSize 488 and shows
                // 488 KB. 5,000,000 bytes gives tsSize 4882, and 4882 / 1024 in long arithmetic
                // gives mbSize 4.0, shown as 4 MB. 3,000,000,000 bytes gives mbSize 2861, so
                // gbSize is about 2.794, shown as 2.79 GB.
                long files_length = 0;
                try {
                    File file = new File(Constants.MOMENT_LIST.get(position).getMediaPath());
                    files_length = file.length();
                    long tsSize = files_length / 1024;
                    double mbSize = tsSize / 1024;
                    double gbSize = mbSize / 1024;
                    DecimalFormat twoDecimals = new DecimalFormat("#.00");
                    DecimalFormat wholeNumber = new DecimalFormat("#");
                    // A zero-length file matches no branch and keeps whatever size text the view
                    // already had.
                    if ((tsSize < 1) && (files_length != 0)) {
                        holder.vsize.setText(files_length
                                + " B");
                    } else if (tsSize >= 1 && tsSize < 1024) {
                        holder.vsize.setText(tsSize + " KB");
                    } else if ((tsSize >= 1024 && mbSize < 1024) || (mbSize >= 1024)) {
                        if (mbSize < 1024) {
                            if (mbSize % 1 == 0) {
                                holder.vsize.setText(wholeNumber.format(mbSize) + " MB");
                            } else {
                                holder.vsize.setText(twoDecimals.format(mbSize) + " MB");
                            }
                        } else {
                            if (gbSize % 1 == 0) {
                                holder.vsize.setText(wholeNumber.format(gbSize) + " GB");
                            } else {
                                holder.vsize.setText(twoDecimals.format(gbSize) + " GB");
                            }
                        }
                    }
                } catch (Exception e) {
                }
                try {
                    // A cached duration is shown directly. Otherwise the view hides until
                    // getvideoduration reads the file, caches the value on the item and shows it.
                    // An exception here returns early, leaving the name unset.
                    if (Constants.MOMENT_LIST.get(position).getDuration() != null
                            && !Constants.MOMENT_LIST.get(position).getDuration()
                            .equalsIgnoreCase(""))
                        holder.v_duration.setText(Constants.MOMENT_LIST.get(position).getDuration());
                    else {
                        holder.v_duration.setVisibility(View.GONE);
                        new getvideoduration(holder.v_duration, position).execute();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }


                try {
                    String vimgpath = Constants.MOMENT_LIST.get(position)
                            .getMediaPath();
                    String fileName = vimgpath.substring(vimgpath
                            .lastIndexOf("/") + 1);
                    // Shows only the text after the last '/' of the path.
                    holder.vname.setText(fileName);
                } catch (Exception ignored) {

                }

            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        @Override
        public MomentHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            int layout;

            // View type -2 gets the header layout, and every other type gets the row layout.
            switch (viewType) {

                case -2:
                    layout = R.layout.adapter_time_line_header;
                    break;


                default:
                    layout = R.layout.adapter_time_line;
            }

            View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);

            return new MomentHolder(view);
        }

        /**
         * Reads one row's duration off the main thread. It is formatted as HH:MM:SS when it is at
         * least an hour, and as MM:SS otherwise.
         */
        public final class getvideoduration extends AsyncTask<Void, Void, String> {

            public TextView v_duration;

            public int position;

            public getvideoduration(TextView v_duration, int position) {
                this.v_duration = v_duration;
                this.position = position;
            }

            @Override
            public void onPreExecute() {

                // Clears any old text while the value loads.
                v_duration.setText("");
                super.onPreExecute();
            }

            @Override
            public String doInBackground(Void... params) {
                String timeInMilliseconds;

                try {
                    MediaMetadataRetriever dRetriever = new MediaMetadataRetriever();
                    dRetriever.setDataSource(Constants.MOMENT_LIST.get(position).getMediaPath());
                    // A null or non-numeric duration makes parseLong throw, which ends in "00:00".
                    // A value past int range makes the parseInt below throw in the same way.
                    timeInMilliseconds = String.valueOf(Long.parseLong(dRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));

                    if (timeInMilliseconds != null) {
                        long dur = Integer.parseInt(timeInMilliseconds);

                        // For example, 3,725,000 ms gives 1 hour, 62 - 60 = 2 minutes and 3725 -
                        // 3720 = 5 seconds, so 01:02:05, while 125,000 ms gives 02:05.
                        if (TimeUnit.MILLISECONDS.toHours(dur) > 0) {
                            String hms = String.format(Locale.getDefault(), "%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(dur),
                                    TimeUnit.MILLISECONDS.toMinutes(dur) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(dur)),
                                    TimeUnit.MILLISECONDS.toSeconds(dur) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(dur)));
                            dRetriever.release();
                            return hms;
                        } else {
                            String hms = String.format(Locale.getDefault(), "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(dur),
                                    TimeUnit.MILLISECONDS.toSeconds(dur) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(dur)));
                            dRetriever.release();
                            return hms;
                        }
                    }
                    dRetriever.release();
                    timeInMilliseconds = "00:00";

                } catch (Exception e) {
                    timeInMilliseconds = "00:00";
                }
                return timeInMilliseconds;
            }

            @Override
            public void onPostExecute(String result) {

                // Caches the result on the item so later binds show it without a retriever.
                // position is the index captured at bind time.
                Constants.MOMENT_LIST.get(position).setDuration(result);
                v_duration.setVisibility(View.VISIBLE);
                v_duration.setText(result);

            }


        }

    }

}
