/*
 * Shows a pin-locked list of private media. The pin pad calls back into onPinCorrect or
 * onPinWrong, and a correct pin swaps the pin panel for the list and starts FetchPrivateFile. That
 * task reads rows through DBHelper off the main thread and replaces dMediaPrivates, which
 * PrivateFileAdapter reads for every row. The grid's multi-choice action mode marks rows in the
 * adapter's dItemChecked array, and DeleteFromPrivate and RemoveFromPrivate walk that array, work
 * on files and the database in the background, then drop the finished items from dMediaPrivates on
 * the main thread. resetData must run when the action mode opens, before any selection or task
 * reads dItemChecked.
 */
package com.calredex.playit.videoplayer.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.github.silvestrpredko.dotprogressbar.DotProgressBar;
import com.pesonal.adsdk.AppManage;
import com.calredex.playit.videoplayer.DbHelper.PlaceDbHelper;
import com.calredex.playit.videoplayer.DbHelper.PlaceDbManager;
import com.calredex.playit.videoplayer.R;
import com.calredex.playit.videoplayer.models.CustomMediaPrivate;
import com.calredex.playit.videoplayer.pinlock.PinEntryAuthenticationListener;
import com.calredex.playit.videoplayer.pinlock.PinView;
import com.calredex.playit.videoplayer.utils.AppUtils;
import com.calredex.playit.videoplayer.utils.Constants;
import com.calredex.playit.videoplayer.utils.DBHelper;
import com.calredex.playit.videoplayer.utils.DialogDismiss;
import com.calredex.playit.videoplayer.utils.SharedPref;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the pin view's authentication listener, so the pin pad result decides whether the
 * private list is ever loaded.
 */
public class ActivityPrivate extends AppCompatActivity implements PinEntryAuthenticationListener {

    /**
     * Views of the forgot-password panel: the link, the security question, the answer field and
     * the line that shows the recovered pin.
     */
    public TextView dTxtForgetPass, dEdtQue, dTxtPass;
    public EditText dEdtPass;
    public ImageView dBtnBack;
    public LinearLayout dLlAdview;
    /**
     * Backing list for the grid. FetchPrivateFile replaces the whole reference, and the adapter
     * reads this field on every call, so swapping the field is enough for the grid to see new
     * data.
     */
    public ArrayList<CustomMediaPrivate> dMediaPrivates = new ArrayList<>();
    public GridView dGvPrivate;
    public PrivateFileAdapter dPrivateFileAdapter;
    public Toolbar dToolbar;
    public PlaceDbManager dbManager;
    public DotProgressBar progress;

    /**
     * Ten view ids matched index by index to dImgArray in bindControl. Their order sets which
     * ImageView lands at which slot, and the array must hold at least as many ids as dImgArray has
     * slots.
     */
    public int[] dResourceLayout = {R.id.pin1, R.id.pin2, R.id.pin3, R.id.pin4, R.id.pin5, R.id.pin6, R.id.pin7, R.id.pin8, R.id.pin9, R.id.pin0};
    public RelativeLayout dRelDot, dRlPin, dRlPrivate, dLayoutForgotPass;
    public PinView dPinView;
    public LinearLayout dLayoutLock, dBtnDone, dRlNoMedia;

    public InputMethodManager dInputMethodManager;
    public ActionMode dActionMode;
    /**
     * True means the next tap on the select menu item selects every row; false means it clears
     * them. onCreateActionMode sets it to true.
     */
    public boolean dCanAddItem;
    public ImageView[] dImgArray;

    /**
     * Counts wrong pins for this activity instance; it is never reset here, so only the third
     * wrong pin has an effect.
     */
    public int dWrongPassCounter = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_private);
        // Keeps the display on while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Opened once here; RemoveFromPrivate queries and updates it later from its background
        // thread.
        dbManager = new PlaceDbManager(this);
        dbManager.open();
        bindToolbar();
        bindControl();
        clickEvent();
        // The private list stays hidden until the pin is entered
        dRlPin.setVisibility(View.VISIBLE);
        dRlPrivate.setVisibility(View.GONE);
    }

    private void bindToolbar() {
        dToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(dToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView title = (TextView) dToolbar.findViewById(R.id.tvTooltitle);
        title.setText("Private");
    }

    private void bindControl() {
        dLlAdview = findViewById(R.id.llAdview);
        progress = findViewById(R.id.progress);
        dGvPrivate = findViewById(R.id.gvPrivate);
        // A single column makes the grid lay out like a list.
        dGvPrivate.setNumColumns(1);
        // Modal multiple choice lets a long press start an action mode. The real listener is
        // attached only after data loads, in FetchPrivateFile.onPostExecute, because it needs the
        // adapter that load creates.
        dGvPrivate.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        dGvPrivate.setMultiChoiceModeListener(null);
        dGvPrivate.setNestedScrollingEnabled(true);
        dRlNoMedia = findViewById(R.id.rlNoMedia);
        dRlPin = findViewById(R.id.rlPin);
        dRlPrivate = findViewById(R.id.rlPrivate);
        dLayoutLock = findViewById(R.id.layoutLock);
        dPinView = findViewById(R.id.pinView);
        dRelDot = findViewById(R.id.relDot);
        // Registers this activity so the pin view reports results through onPinCorrect and
        // onPinWrong.
        dPinView.setModeAuthenticate(this);
        dTxtForgetPass = findViewById(R.id.tvForgotpass);
        dLayoutForgotPass = findViewById(R.id.layoutForgotPass);
        dBtnDone = findViewById(R.id.llDone);
        dBtnBack = findViewById(R.id.btnBack);
        dEdtPass = findViewById(R.id.edtPass);
        dEdtQue = findViewById(R.id.edtQue);
        dTxtPass = findViewById(R.id.txtPass);
        dInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The security question comes from shared preferences under the key "SecurityQue"; the
        // answer is checked against "SecurityAns" in the Done handler.
        dEdtQue.setText(SharedPref.getSharedPrefData(ActivityPrivate.this, "SecurityQue"));

        dImgArray = new ImageView[10];
        // Fills dImgArray from dResourceLayout in the same order, so dImgArray[9] is the view with
        // id pin0.
        for (int i = 0; i < dImgArray.length; i++) {
            dImgArray[i] = findViewById(dResourceLayout[i]);
        }
    }

    private void clickEvent() {
        // The dot row starts hidden when the listeners are set up.
        dRelDot.setVisibility(View.INVISIBLE);
        dTxtForgetPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the lock panel for the recovery panel and hides the link so it cannot be
                // tapped twice.
                dLayoutForgotPass.setVisibility(View.VISIBLE);
                dLayoutLock.setVisibility(View.GONE);
                dTxtForgetPass.setVisibility(View.GONE);
                // showSoftKeyboard re-enables the answer field that dismissSoftKeyboard disables,
                // so the two calls must stay paired with these panel switches.
                showSoftKeyboard(dInputMethodManager, dEdtPass);


            }
        });

        dBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dBtnBack.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce));
                dLayoutForgotPass.setVisibility(View.GONE);
                dLayoutLock.setVisibility(View.VISIBLE);
                dTxtForgetPass.setVisibility(View.VISIBLE);
                // Disables the answer field again and hides the keyboard, undoing
                // showSoftKeyboard.
                dismissSoftKeyboard(dInputMethodManager, dEdtPass);
            }
        });

        dBtnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dBtnDone.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce));
                // The stored pin is read up front so it can be shown if the answer matches.
                String pin = SharedPref.getSharedPrefData(ActivityPrivate.this, "PinLock");

                // A correct security answer reveals the stored pin
                if (dEdtPass.getText().toString().equals(SharedPref.getSharedPrefData(ActivityPrivate.this, "SecurityAns"))) {
                    // The comparison uses equals, so the answer must match exactly, case included;
                    // the field is cleared on either outcome.
                    dTxtPass.setText("Your password is :- " + pin);
                    dEdtPass.setText("");
                } else {
                    dEdtPass.setText("");
                    Toast.makeText(ActivityPrivate.this, "Enter ", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when the list is already showing, that is after a correct pin. On first
        // start the list is hidden, so the pin still gates loading, while coming back from the
        // image screen refreshes the list.
        if (dRlPrivate.getVisibility() == View.VISIBLE) {
            new FetchPrivateFile().execute();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Finishing the action mode runs onDestroyActionMode, which clears the selection before
        // the activity leaves the screen.
        if (dActionMode != null) {
            dActionMode.finish();
        }
    }

    /**
     * Loads the private media rows from DBHelper in the background and then builds a fresh adapter
     * and the grid's click and selection listeners on the main thread.
     */
    public class FetchPrivateFile extends AsyncTask<Void, Void, Void> {
        public ArrayList<CustomMediaPrivate> dFetched;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The list is cleared before the query starts; since the adapter reads this field, the
            // grid sees no rows until onPostExecute.
            progress.setVisibility(View.VISIBLE);
            dMediaPrivates.clear();
        }

        private FetchPrivateFile() {}

        @Override
        public Void doInBackground(Void... voids) {
            try {
                // Any exception here leaves dFetched null, which onPostExecute treats like an
                // empty result and shows the no-media view.
                DBHelper dbHelper = new DBHelper(ActivityPrivate.this);
                dFetched = dbHelper.getPrivateData();
                dbHelper.close();

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The grid reads dMediaPrivates, so it is replaced here on the main thread
            dMediaPrivates = dFetched;
            if (dMediaPrivates != null) {
                progress.setVisibility(View.GONE);
                // A new adapter is made on each load; its dItemChecked stays null until resetData
                // runs when an action mode opens.
                dPrivateFileAdapter = new PrivateFileAdapter(ActivityPrivate.this);
                dGvPrivate.setAdapter(dPrivateFileAdapter);
                // An empty result still installs the adapter but shows the no-media view over it.
                dRlNoMedia.setVisibility(dMediaPrivates.isEmpty() ? View.VISIBLE : View.GONE);

                dGvPrivate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {

                        final Intent intent = new Intent(ActivityPrivate.this, ActivityShowPrivateImage.class);
                        // Passes the media id and the list position of the tapped row to the
                        // viewer.
                        intent.putExtra(Constants.INT_mediaID, dMediaPrivates.get(position).getMediaId());
                        intent.putExtra("pos", position);
                        // The viewer starts only from the callback given to show_INTERSTIAL, so it
                        // opens once that call hands control back.
                        AppManage.getInstance(ActivityPrivate.this).show_INTERSTIAL(ActivityPrivate.this, new AppManage.MyCallback() {
                            @Override
                            public void callbackCall() {
                                startActivity(intent);
                            }
                        });

                    }
                });


                dGvPrivate.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
                                                          @Override
                                                          public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                                                              // Returning false tells the framework the menu was
                                                              // left unchanged.
                                                              return false;
                                                          }

                                                          @Override
                                                          public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                                                              switch (item.getItemId()) {
                                                                  case R.id.menu_select:
                                                                      // Toggles between selecting all items and clearing the selection
                                                                      if (dCanAddItem) {
                                                                          item.setIcon(R.drawable.menu_cancel);
                                                                          dCanAddItem = false;
                                                                          // Loops to dItemChecked's length, which resetData
                                                                          // fixed to the list size when this mode opened.
                                                                          for (int i = 0; i < dPrivateFileAdapter.dItemChecked.length; i++) {
                                                                              dPrivateFileAdapter.dItemChecked[i] = true;
                                                                              dGvPrivate.setItemChecked(i, true);
                                                                          }
                                                                          // The title uses the grid's own checked count, which
                                                                          // setItemChecked just updated.
                                                                          mode.setTitle(dGvPrivate.getCheckedItemCount() + " Selected");
                                                                          return true;
                                                                      } else {
                                                                          item.setIcon(R.drawable.menu_checked);
                                                                          dCanAddItem = true;
                                                                          for (int i = 0; i < dPrivateFileAdapter.dItemChecked.length; i++) {
                                                                              dPrivateFileAdapter.dItemChecked[i] = false;
                                                                              dGvPrivate.setItemChecked(i, false);
                                                                          }
                                                                          mode.setTitle("0 Selected");
                                                                          return true;
                                                                      }

                                                                  case R.id.menu_delete:

                                                                      // Deletion needs confirmation: the task starts only
                                                                      // from the Confirm button of this dialog.
                                                                      final Dialog dialog = new Dialog(ActivityPrivate.this, R.style.CustomDialog);
                                                                      dialog.setContentView(R.layout.superdialog_delete);
                                                                      TextView txtCopyDialogCancel = (TextView) dialog.findViewById(R.id.tvCopyCancel);
                                                                      TextView txtCopyDialogConfirm = (TextView) dialog.findViewById(R.id.txtDialogConfirm);
                                                                      TextView txtDeleteWarning = (TextView) dialog.findViewById(R.id.txtWarning);
                                                                      // The warning shows the grid's checked count, e.g.
                                                                      // "Are you sure to delete 3 files?" with three rows
                                                                      // ticked.
                                                                      txtDeleteWarning.setText("Are you sure to delete " + dGvPrivate.getCheckedItemCount() + " files?");
                                                                      txtCopyDialogCancel.setOnClickListener(new View.OnClickListener() {
                                                                          @Override
                                                                          public void onClick(View v) {
                                                                              DialogDismiss.dismissWithCheck(dialog);
                                                                          }
                                                                      });
                                                                      txtCopyDialogConfirm.setOnClickListener(new View.OnClickListener() {
                                                                          @Override
                                                                          public void onClick(View v) {
                                                                              DialogDismiss.dismissWithCheck(dialog);
                                                                              // The confirmation dialog is dismissed before the
                                                                              // task opens its own progress dialog.
                                                                              new DeleteFromPrivate().execute();
                                                                          }
                                                                      });

                                                                      dialog.show();

                                                                      return true;

                                                                  case R.id.menu_public:
                                                                      // Restoring to the public location runs at once,
                                                                      // with no confirmation step.
                                                                      new RemoveFromPrivate().execute();

                                                                      return true;

                                                              }
                                                              return false;
                                                          }

                                                          @Override
                                                          public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                                                              // Stored so onPause and the two tasks can end the
                                                              // mode, and so getView knows selection overlays are
                                                              // active.
                                                              dActionMode = mode;
                                                              // Makes the first tap on the select item select all
                                                              // rows.
                                                              dCanAddItem = true;

                                                              // Sizes dItemChecked to the current list before any
                                                              // toggle reads it; without it the first check would
                                                              // use a null or stale array.
                                                              dPrivateFileAdapter.resetData();
                                                              mode.getMenuInflater().inflate(R.menu.menu_private, menu);
                                                              return true;
                                                          }

                                                          @Override
                                                          public void onDestroyActionMode(ActionMode mode) {
                                                              // Clearing the flags plus setting dActionMode to
                                                              // null makes getView draw every row unselected on
                                                              // the next redraw triggered by removeSelection.
                                                              for (int i = 0; i < dPrivateFileAdapter.dItemChecked.length; i++) {
                                                                  dPrivateFileAdapter.dItemChecked[i] = false;
                                                              }
                                                              dPrivateFileAdapter.removeSelection();

                                                              dActionMode = null;
                                                          }

                                                          @Override
                                                          public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                                                              // The title is set from the grid, then the adapter
                                                              // mirrors the change in dItemChecked and
                                                              // dSelectedItemsIds.
                                                              mode.setTitle(dGvPrivate.getCheckedItemCount() + " Selected");
                                                              dPrivateFileAdapter.toggleSelection(position, checked);
                                                          }
                                                      }

                );

            } else {
                // A null result from the query is turned into an empty list so later size checks
                // do not fail.
                dMediaPrivates = new ArrayList<>();
                dMediaPrivates.clear();
                dRlNoMedia.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves the same as the back button.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Draws one row per entry of the activity's dMediaPrivates: thumbnail, size, file name,
     * duration and a selection overlay driven by dItemChecked.
     */
    public class PrivateFileAdapter extends BaseAdapter {

        public Context dContext;
        public boolean[] dItemChecked;
        public SparseBooleanArray dSelectedItemsIds;


        public PrivateFileAdapter(Context context) {
            dContext = context;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return (dMediaPrivates != null) ? dMediaPrivates.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the media object; callers read dMediaPrivates
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on every call instead of reusing convertView, so every field
            // below is set from scratch each time.
            View view = LayoutInflater.from(dContext).inflate(R.layout.adapter_private, null);

            ViewHolder holder = new ViewHolder();
            holder.dImgView = (ImageView) view.findViewById(R.id.imgView);
            holder.dLlSelected = (RelativeLayout) view.findViewById(R.id.llSelected);
            holder.vsize = (TextView) view.findViewById(R.id.vsize);
            holder.vname = (TextView) view.findViewById(R.id.vname);
            holder.v_duration = (TextView) view.findViewById(R.id.v_duration);
            holder.more = view.findViewById(R.id.more);
            view.setTag(holder);

            if (dMediaPrivates.size() > 0) {
                // dItemChecked is read only while an action mode exists, which is after
                // onCreateActionMode called resetData.
                if (dActionMode == null) {
                    holder.dLlSelected.setVisibility(View.GONE);
                } else {
                    if (dItemChecked[position]) {
                        holder.dLlSelected.setVisibility(View.VISIBLE);
                    } else {
                        holder.dLlSelected.setVisibility(View.GONE);
                    }
                }


                // The original path gives the extension and the name; the thumbnail is loaded from
                // the private copy at getMediaNewPath, with a placeholder and a 300 by 300 size.
                String filePath = dMediaPrivates.get(position).getMediaPath();
                if (filePath.endsWith(".mp4") || filePath.endsWith(".mkv") || filePath.endsWith(".wmv") || filePath.endsWith(".3gp")) {
                    Glide.with(dContext).load(dMediaPrivates.get(position).getMediaNewPath()).placeholder(R.drawable.placeholder).override(300, 300).into(holder.dImgView);
                } else {
                    Glide.with(dContext).load(dMediaPrivates.get(position).getMediaNewPath()).placeholder(R.drawable.placeholder).override(300, 300).into(holder.dImgView);
                }
                // The overflow button is always hidden in this list.
                holder.more.setVisibility(View.GONE);

                try {
                    // File.length gives 0 for a file that does not exist; a failure in either step
                    // leaves the size text as inflated.
                    long fileSize = new File(dMediaPrivates.get(position).getMediaNewPath()).length();
                    holder.vsize.setText(AppUtils.getFileSize(fileSize));
                } catch (Exception ex) {
                }
                try {
                    // Takes the text after the last slash, e.g. "/storage/a/clip.mp4" gives
                    // "clip.mp4"; with no slash lastIndexOf returns -1, so the whole path is
                    // shown.
                    String filename = dMediaPrivates.get(position).getMediaPath().substring(dMediaPrivates.get(position).getMediaPath().lastIndexOf("/") + 1);
                    holder.vname.setText(filename);
                } catch (Exception ex) {
                }

                // Unknown durations are read from the file in the background
                if (dMediaPrivates.get(position).getDuration() != null && !dMediaPrivates.get(position).getDuration().equalsIgnoreCase("")) {
                    holder.v_duration.setText(dMediaPrivates.get(position).getDuration());
                } else {
                    // The view stays hidden until the task fills it; the task also stores the
                    // value on the item, so later binds take the first branch.
                    holder.v_duration.setVisibility(View.GONE);
                    new getvideoduration(holder.v_duration, position).execute();
                }

            }


            return view;

        }

        /**
         * Holds the looked-up child views of one row; it is attached to the row as its tag.
         */
        public class ViewHolder {
            public ImageView dImgView, more;
            public TextView vsize, vname, v_duration;
            public RelativeLayout dLlSelected;
        }

        /**
         * Creates an all-false flag array sized to the current list and an empty id set; both must
         * be rebuilt whenever a new action mode starts.
         */
        public void resetData() {
            dItemChecked = new boolean[dMediaPrivates.size()];
            dSelectedItemsIds = new SparseBooleanArray();
        }

        /**
         * Keeps dItemChecked and dSelectedItemsIds in step: a checked row is added to the set and
         * an unchecked one removed, then the grid redraws.
         */
        public void toggleSelection(int position, boolean value) {
            dItemChecked[position] = value;
            if (value)
                dSelectedItemsIds.put(position, value);
            else
                dSelectedItemsIds.delete(position);
            notifyDataSetChanged();
        }

        /**
         * Clears only the id set; onDestroyActionMode resets dItemChecked itself before calling
         * this.
         */
        public void removeSelection() {
            dSelectedItemsIds.clear();
            notifyDataSetChanged();
        }

        /**
         * Reads a file's duration in the background, formats it as mm:ss or hh:mm:ss, caches it on
         * the media item and shows it in the given row view.
         */
        public final class getvideoduration extends AsyncTask<Void, Void, String> {
            public TextView v_duration;
            public int pos;

            public CustomMediaPrivate item;

            public getvideoduration(TextView v_duration, int pos) {
                this.v_duration = v_duration;
                this.pos = pos;
                // The item, not its index, since rows may be removed before the task ends
                this.item = dMediaPrivates.get(pos);
            }

            /**
             * Holds the formatted result produced in doInBackground.
             */
            String duration;

            @Override
            public void onPreExecute() {
                // Blanks the row's text before the background read starts.
                v_duration.setText("");
                super.onPreExecute();
            }

            @Override
            public String doInBackground(Void... voids) {


                try {
                    // Reads from the private copy, the same path used for the thumbnail.
                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                    mediaMetadataRetriever.setDataSource(item.getMediaNewPath());
                    // extractMetadata returns the duration in milliseconds as text; a missing or
                    // non-numeric value makes the parse throw, and the catch returns "00:00".
                    String dur = String.valueOf(Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
                    if (dur == null) {
                        mediaMetadataRetriever.release();
                        return "00:00";
                    } else {
                        long millis = Integer.parseInt(dur);
                        // Hours are shown only when there is at least one, e.g. 3,725,000 ms gives
                        // 1 h, 62 - 60 = 2 min and 3725 - 3720 = 5 s, so "01:02:05", while 125,000
                        // ms gives "02:05".
                        if (TimeUnit.MILLISECONDS.toHours(millis) > 0)
                            duration = String.format(Locale.getDefault(), "%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millis),
                                    TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                                    TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
                        else
                            duration = String.format(Locale.getDefault(), "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis),
                                    TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
                    }
                    // Released only on the normal path; a thrown exception goes straight to the
                    // catch.
                    mediaMetadataRetriever.release();
                } catch (Exception e) {
                    return "00:00";
                }
                return duration;
            }

            @Override
            public void onPostExecute(String string) {
                // Caching on the item lets the next bind of this row skip the metadata read.
                item.setDuration(string);
                v_duration.setVisibility(View.VISIBLE);
                v_duration.setText(string);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPinCorrect() {
        dPinView.clearPin();
        dRlPin.setVisibility(View.GONE);
        dRlPrivate.setVisibility(View.VISIBLE);
        loadData();
    }

    @Override
    public void onPinWrong() {
        // Called by the pin view on each rejected entry.
        dWrongPassCounter++;

        // Offer password recovery after the third wrong pin
        if (dWrongPassCounter == 3) {
            dTxtForgetPass.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The single entry point used after a correct pin; onResume starts the same task directly.
     */
    private void loadData() {
        new FetchPrivateFile().execute();
    }

    /**
     * Re-enables and focuses the field, then forces the keyboard open with SHOW_FORCED through
     * toggleSoftInputFromWindow.
     */
    public void showSoftKeyboard(InputMethodManager imm, EditText editText) {

        editText.setFocusable(true);
        editText.setEnabled(true);
        editText.setFocusableInTouchMode(true);
        editText.setClickable(true);
        imm.toggleSoftInputFromWindow(editText.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        editText.requestFocus();
    }

    /**
     * Disables the field and hides the keyboard, so the answer cannot be edited while the lock
     * panel is showing.
     */
    public void dismissSoftKeyboard(InputMethodManager imm, EditText editText) {

        editText.setFocusable(false);
        editText.setEnabled(false);
        editText.setFocusableInTouchMode(false);
        editText.setClickable(false);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        editText.clearFocus();
    }

    /**
     * Deletes the checked private files and their database rows, then removes those items from the
     * grid and ends the action mode.
     */
    public class DeleteFromPrivate extends AsyncTask<Void, Void, String> {

        public DBHelper dbHelper;
        public Dialog dDialog;
        // Items gone from the vault; they leave the grid's list on the main thread
        public ArrayList<CustomMediaPrivate> dRemoved = new ArrayList<>();

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The DBHelper is opened here and closed in onPostExecute; the progress dialog cannot
            // be cancelled by the user.
            dbHelper = new DBHelper(ActivityPrivate.this);
            dDialog = new Dialog(ActivityPrivate.this, R.style.CustomDialog);
            dDialog.setContentView(R.layout.superdialog_progress);
            dDialog.setCancelable(false);
            dDialog.show();
        }

        private DeleteFromPrivate() {}

        @Override
        public String doInBackground(Void... voids) {
            try {
                // Only reads dMediaPrivates by index on this thread; removal waits for
                // onPostExecute so the indexes in dItemChecked stay valid through the whole loop.
                for (int i = dPrivateFileAdapter.dItemChecked.length - 1; i >= 0; i--) {
                    if (dPrivateFileAdapter.dItemChecked[i]) {
                        try {
                            CustomMediaPrivate cmp = dMediaPrivates.get(i);
                            // The database row is removed only when AppUtils.deletePrivateFile
                            // reports true, so a file that cannot be deleted stays in both the
                            // database and the list.
                            if (AppUtils.deletePrivateFile(ActivityPrivate.this, cmp)) {
                                dbHelper.removeFromPrivate(cmp.getMediaId());
                                dRemoved.add(cmp);
                            }
                        } catch (SQLiteConstraintException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Returned even when some items were skipped; any other exception aborts the loop
                // and yields null.
                return "success";
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String string) {
            super.onPostExecute(string);
            dbHelper.close();
            // Removes only the items whose file and row were actually deleted.
            dMediaPrivates.removeAll(dRemoved);
            // Dismissed on failure too, or the non-cancelable dialog blocks the screen
            DialogDismiss.dismissWithCheck(dDialog);
            // Ending the mode clears all selection flags through onDestroyActionMode.
            if (dActionMode != null) {
                dActionMode.finish();
            }
            if ("success".equalsIgnoreCase(string)) {
                try {
                    // An empty list shows the no-media view; otherwise the adapter redraws from
                    // the shrunken list.
                    if (dMediaPrivates.size() <= 0) {
                        dRlNoMedia.setVisibility(View.VISIBLE);
                    } else {
                        if (dPrivateFileAdapter != null) {
                            dPrivateFileAdapter.notifyDataSetChanged();
                        }
                    }

                    Toast.makeText(ActivityPrivate.this, "Delete successful", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies each checked private file back to its original path, then removes its database row,
     * rescans it, deletes the private copy and removes it from the grid.
     */
    public class RemoveFromPrivate extends AsyncTask<Void, Void, String> {

        public DBHelper dbHelper;
        public Dialog dDialog;
        // Items gone from the vault; they leave the grid's list on the main thread
        public ArrayList<CustomMediaPrivate> dRemoved = new ArrayList<>();

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Same setup as in DeleteFromPrivate: the helper is closed in onPostExecute and the
            // dialog cannot be cancelled.
            dbHelper = new DBHelper(ActivityPrivate.this);
            dDialog = new Dialog(ActivityPrivate.this, R.style.CustomDialog);
            dDialog.setContentView(R.layout.superdialog_progress);
            dDialog.setCancelable(false);
            dDialog.show();
        }

        private RemoveFromPrivate() {}

        @Override
        public String doInBackground(Void... voids) {
            try {
                // As in DeleteFromPrivate, the list is only read here and shrinks later on the
                // main thread.
                for (int i = dPrivateFileAdapter.dItemChecked.length - 1; i >= 0; i--) {
                    if (dPrivateFileAdapter.dItemChecked[i]) {
                        try {
                            CustomMediaPrivate cmp = dMediaPrivates.get(i);
                            File oldlocation = new File(cmp.getMediaNewPath());
                            File newlocation = new File(cmp.getMediaPath());

                            // Restore the file to its original location, then drop the private copy
                            if (AppUtils.copyFileToOther(oldlocation.getAbsolutePath(), newlocation.getAbsolutePath())) {
                                if (newlocation.exists()) {
                                    // The row is removed first, then the media store is told about
                                    // the restored file, and only then is the private copy
                                    // deleted.
                                    dbHelper.removeFromPrivate(cmp.getMediaId());
                                    AppUtils.refreshMediaStore(ActivityPrivate.this, newlocation);
                                    AppUtils.deletePrivateFile(ActivityPrivate.this, cmp);
                                    dRemoved.add(cmp);


                                    // If the restored path has a row in dbManager's table,
                                    // updateType is called with that row's id and media-type
                                    // columns.
                                    Cursor cursor = dbManager.getMediaInfo(newlocation.getAbsolutePath());
                                    if (cursor.getCount() > 0) {
                                        cursor.moveToFirst();

                                        dbManager.updateType(cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_ID)), cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_TYPE)));

                                    }
                                    // Closed on both branches so the cursor is released for every
                                    // restored item.
                                    cursor.close();
                                }
                            }
                        } catch (SQLiteConstraintException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Same result rule as in DeleteFromPrivate: per-item constraint errors still give
                // "success".
                return "success";
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String string) {
            super.onPostExecute(string);
            dbHelper.close();
            // Removes only the items that were copied back and cleaned up.
            dMediaPrivates.removeAll(dRemoved);
            // Dismissed on failure too, or the non-cancelable dialog blocks the screen
            DialogDismiss.dismissWithCheck(dDialog);
            // Ending the mode clears the selection flags before the grid redraws.
            if (dActionMode != null) {
                dActionMode.finish();
            }
            if ("success".equalsIgnoreCase(string)) {
                try {
                    // An empty list shows the no-media view; otherwise the adapter redraws from
                    // the remaining items.
                    if (dMediaPrivates.size() <= 0) {
                        dRlNoMedia.setVisibility(View.VISIBLE);
                    } else {
                        if (dPrivateFileAdapter != null) {
                            dPrivateFileAdapter.notifyDataSetChanged();
                        }
                    }

                    Toast.makeText(ActivityPrivate.this, "Remove from private", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
