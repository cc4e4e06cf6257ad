/*
 * Settings screen that loads the stored "SlideTimeDelay", "GridColumn" and "Vibrate" values from
 * SharedPref into its views in onCreate. Its dialogs and the switch write new values back under
 * the same keys and update the labels. Values are stored as strings, and both onCreate and the
 * dialogs add the " s" and " column" suffixes, so each path shows the same format. Other handlers
 * open the PIN and security-question screens behind an interstitial, open the store page, or share
 * an image with a fixed text once storage permission is granted.
 */
package com.calredex.playit.videoplayer.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ornach.bitpermission.BitPermission;
import com.ornach.bitpermission.PermissionListener;
import com.pesonal.adsdk.AppManage;
import com.calredex.playit.videoplayer.R;
import com.calredex.playit.videoplayer.activities.pinlock.ActivityChangePass;
import com.calredex.playit.videoplayer.activities.pinlock.ActivityChangeQuestion;
import com.calredex.playit.videoplayer.utils.DialogDismiss;
import com.calredex.playit.videoplayer.utils.SharedPref;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

public class ActivitySetting extends AppCompatActivity {
    /**
     * Kept as this so the anonymous listeners below can pass the activity as the Context for
     * dialogs and SharedPref.
     */
    public Activity dActivity = this;
    /**
     * Labels for the stored slide delay and grid column. They are filled in onCreate and rewritten
     * by the dialogs whenever a new value is saved.
     */
    public TextView dTxtSlideSecond,dTxtGridColumn;
    public Switch dSwitchVibrate;
    public LinearLayout dSuperlinearLayoutGallery;

    /**
     * getSupportActionBar only returns the toolbar after setSupportActionBar, so the order of
     * these calls matters. The home arrow enabled here is handled in onOptionsItemSelected.
     */
    private void bindToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) toolbar.findViewById(R.id.tvTooltitle)).setText("Setting");
    }

    /**
     * Offers 2 to 5 columns. Each row stores its number as a string under "GridColumn", updates
     * the label and closes the dialog. Close dismisses the dialog without saving anything.
     */
    public void btnChangeGridColumn(View view){
        view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce));
        final Dialog dialog = new Dialog(dActivity, R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_grid_column);
        dialog.show();

        dialog.findViewById(R.id.tvInfoClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogDismiss.dismissWithCheck(dialog);
            }
        });

        dialog.findViewById(R.id.ll2Column).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, picking this row stores "2", which onCreate later reads back and
                // shows as "2 column".
                SharedPref.setSharedPrefData(dActivity,"GridColumn","2");
                dTxtGridColumn.setText("2 column");
                DialogDismiss.dismissWithCheck(dialog);
            }
        });

        dialog.findViewById(R.id.ll3Column).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPref.setSharedPrefData(dActivity,"GridColumn","3");
                dTxtGridColumn.setText("3 column");
                DialogDismiss.dismissWithCheck(dialog);

            }
        });

        dialog.findViewById(R.id.ll4Column).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPref.setSharedPrefData(dActivity,"GridColumn","4");
                dTxtGridColumn.setText("4 column");
                DialogDismiss.dismissWithCheck(dialog);

            }
        });

        dialog.findViewById(R.id.ll5Column).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPref.setSharedPrefData(dActivity,"GridColumn","5");
                dTxtGridColumn.setText("5 column");
                DialogDismiss.dismissWithCheck(dialog);

            }
        });

    }

    /**
     * The PIN screen is started only from the callback handed to show_INTERSTIAL, so it opens when
     * the ad helper calls back, not directly on the tap.
     */
    public void btnChangePin(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce));
        final Intent intent = new Intent(dActivity, ActivityChangePass.class);
        AppManage.getInstance(ActivitySetting.this).show_INTERSTIAL(this, new AppManage.MyCallback() {
            @Override
            public void callbackCall() {
                startActivity(intent);
            }
        });
    }

    /**
     * Uses the same ad-then-open flow as btnChangePin, here for the security question screen.
     */
    public void btnChangeQuestion(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce));
        final Intent intent = new Intent(dActivity, ActivityChangeQuestion.class);
        AppManage.getInstance(ActivitySetting.this).show_INTERSTIAL(this, new AppManage.MyCallback() {
            @Override
            public void callbackCall() {
                startActivity(intent);
            }
        });
    }

    /**
     * Opens a dialog prefilled with the stored delay. Cancel closes it without saving, and Confirm
     * validates the value before storing it.
     */
    public void btnChangeSlideDelay(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce));

        final Dialog dialog = new Dialog(dActivity, R.style.CustomDialog);
        dialog.setContentView(R.layout.superdialog_slide_time);
        dialog.show();

        final EditText editText = dialog.findViewById(R.id.txtInterval);
        editText.setText(SharedPref.getSharedPrefData(dActivity,"SlideTimeDelay"));
        // Puts the cursor after the prefilled text so that typing appends to it.
        editText.setSelection(editText.getText().length());

        dialog.findViewById(R.id.tvCopyCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogDismiss.dismissWithCheck(dialog);
            }
        });

        dialog.findViewById(R.id.txtDialogConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // On any error the dialog stays open with the message on the field; only a valid
                // value closes it. Text that is no number, such as ".", counts as out of range.
                float seconds;
                try {
                    seconds = Float.parseFloat(editText.getText().toString());
                } catch (NumberFormatException e) {
                    seconds = 0;
                }
                // This is tested before the range, so empty text, which parseFloat also rejects
                // and which leaves seconds at 0, gets "Required" rather than the range message.
                if (editText.getText().toString().isEmpty()) {
                    editText.setError("Required");
                    editText.requestFocus();
                } else if (seconds < 1 || seconds > 9 ) {
                    editText.setError("1 - 9 seconds");
                    editText.requestFocus();
                } else {
                    // The typed text is stored as it stands, not the parsed float, so "2.50" stays
                    // "2.50" and the label reads "2.50 s".
                    SharedPref.setSharedPrefData(dActivity,"SlideTimeDelay",editText.getText().toString());
                    dTxtSlideSecond.setText(editText.getText().toString()+" s");
                    DialogDismiss.dismissWithCheck(dialog);
                }
            }
        });
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Tries the store app through a market: URI first. If no activity handles it, it falls back to
     * the web page for the same package id. The flags keep the store out of history and open it in
     * its own task.
     */
    public void btnRateUs(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce));
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    /**
     * Static, so it works with any Context. It sends an image/png ACTION_SEND with the parsed path
     * as the stream and a fixed text that ends in this package's store link. If no activity can
     * take the chooser, a toast is shown instead.
     */
    public static void shareApps(Context mContext, String selectedImagePath) {
        Uri screenshotUri = Uri.parse(selectedImagePath);

        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("image/png");
        emailIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
        String shareBody = "\n*MX Video Player - MX Videos HD*\n\n" +
                "\ud83d\udd25 Play MX Video *Without Buffering*.\n" +
                "\ud83d\udddd *Hide Your Private Video*.\n" +
                "\u25b6\ufe0fFree to Play 4K Videos : All Functionality are *FREE OF COST*.\n" +
                "\ud83d\udd25 *NO Browsing History*.\n" + "\nDownload this app now from google play\n\n" + "\ud83d\udc47    \ud83d\udc47    \ud83d\udc47   \ud83d\udc47\n" +
                "https://play.google.com/store/apps/details?id=" + mContext.getPackageName();
        emailIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        try {
            mContext.startActivity(Intent.createChooser(emailIntent, "Share via"));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(mContext, " Sorry, Not able to Share!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests both storage permissions through BitPermission. On grant, the drawer drawable is
     * written into MediaStore images and the returned path is shared. On denial, only a warning
     * toast is shown.
     */
    public void btnShare(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce));
        ArrayList<String> permissionsRequired = new ArrayList<>();
        permissionsRequired.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionsRequired.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        PermissionListener permissionListener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.drawer);
                // The current time in milliseconds starts the title, so repeated shares get
                // different titles.
                String imgPath = MediaStore.Images.Media.insertImage(getContentResolver(),
                            icon, System.currentTimeMillis() + "title", null);

                shareApps(ActivitySetting.this, imgPath);
            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                Toasty.warning(ActivitySetting.this, "Storage permission is necessary").show();
            }

        };
        BitPermission.with(this)
                .setPermissionListener(permissionListener)
                .setPermissions(permissionsRequired)
                .build().request();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // Keeps the display awake while this screen is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        bindToolbar();

        dSuperlinearLayoutGallery = findViewById(R.id.supernative_ad_container);
        dTxtSlideSecond = findViewById(R.id.txtSecond);
        dTxtGridColumn = findViewById(R.id.txtGridColumn);
        dSwitchVibrate = findViewById(R.id.switchVibrate);

        dTxtSlideSecond.setText(SharedPref.getSharedPrefData(dActivity,"SlideTimeDelay") + " s");
        dTxtGridColumn.setText(SharedPref.getSharedPrefData(dActivity,"GridColumn") + " column");
        // Only a stored "1" counts as on; any other value shows the switch off.
        if(SharedPref.getSharedPrefData(dActivity,"Vibrate").equals("1")){
            dSwitchVibrate.setChecked(true);
        } else {
            dSwitchVibrate.setChecked(false);
        }

        // Registered after the initial setChecked, so loading the stored state does not write it
        // back. From here on, each toggle stores "1" or "0".
        dSwitchVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    SharedPref.setSharedPrefData(dActivity,"Vibrate","1");
                } else {
                    SharedPref.setSharedPrefData(dActivity,"Vibrate","0");
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sends the toolbar arrow enabled in bindToolbar to the normal back handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so the activity is closed in either case.
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
