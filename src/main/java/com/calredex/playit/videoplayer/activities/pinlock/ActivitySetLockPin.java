/*
 * Handles first-time PIN setup, followed by security-question setup. The PinView starts in setup
 * mode with this activity as listener. When onPinSet fires, the question form in the bottom layout
 * slides in and the PIN area in the top layout is hidden. Done refuses an empty answer; otherwise
 * processDone records "OneTime" as "1", stores the chosen question and answer, opens
 * ActivityPrivate and finishes. The close icon and the dot area both leave through onBackPressed.
 */
package com.calredex.playit.videoplayer.activities.pinlock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.calredex.playit.videoplayer.R;
import com.calredex.playit.videoplayer.activities.ActivityPrivate;
import com.calredex.playit.videoplayer.pinlock.PinEntrySetupListener;
import com.calredex.playit.videoplayer.pinlock.PinView;
import com.calredex.playit.videoplayer.utils.DataBinder;
import com.calredex.playit.videoplayer.utils.SharedPref;

public class ActivitySetLockPin extends AppCompatActivity implements PinEntrySetupListener {


    // -------------------------------- Variable ---------------------------------
    public Activity dActivity = this;

    public LinearLayout dBtnDone, dBottomLayout;
    public ImageView dBackgroundImg;
    public EditText dEditText;
    public MaterialSpinner dSpinner;
    public RelativeLayout dTopLayout, dRelDot;
    /**
     * Slide animations are loaded once in bindControls and kept in fields. onPinSet plays
     * dSlide_up on the bottom layout.
     */
    public Animation dSlide_down, dSlide_up;

    public ImageView[] dImgArray;
    /**
     * Keypad ids in on-screen order, with index 9 holding pin0. bindControls fills dImgArray by
     * the same index.
     */
    public int[] dResourceLayout = new int[]{
            R.id.pin1,
            R.id.pin2,
            R.id.pin3,
            R.id.pin4,
            R.id.pin5,
            R.id.pin6,
            R.id.pin7,
            R.id.pin8,
            R.id.pin9,
            R.id.pin0
    };
    public PinView dPinView;

    // ------------------------------- Override method ---------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_set_lock_pin);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        bindControls();
        clickEvents();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up (android.R.id.home) goes back and returns true to mark the item as consumed. All
        // other items fall through to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // ------------------------------- Bind controls ----------------------------


    private void bindControls() {

        dEditText = findViewById(R.id.etAnswer);
        dSpinner = findViewById(R.id.materialSpinner);
        dBottomLayout = findViewById(R.id.bottomLayout);
        dTopLayout = findViewById(R.id.topLayout);

        findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        dBtnDone = findViewById(R.id.llDone);
        dBackgroundImg = findViewById(R.id.backgroundImg);
        dPinView = findViewById(R.id.pinView);
        // Setup mode is set from the start with this activity as listener, so results arrive only
        // through the PinEntrySetupListener callbacks below.
        dPinView.setModeSetup(this);
        dRelDot = findViewById(R.id.relDot);
        dSlide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        dSlide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        // The spinner is filled from fetchQue(), the list that processDone indexes by the
        // spinner's selected position.
        dSpinner.setItems(DataBinder.fetchQue());
        dImgArray = new ImageView[10];
        for (int i = 0; i < 10; i++) {
            dImgArray[i] = findViewById(dResourceLayout[i]);
        }
    }

    // ---------------------- Click events ---------------------------------

    private void clickEvents() {
        dRelDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        dBtnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a completely empty answer is refused; whitespace passes through unchanged.
                if (dEditText.getText().toString().equals("")) {
                    Toast.makeText(dActivity, "Please write your answer", Toast.LENGTH_SHORT).show();
                } else {
                    processDone();
                }
            }
        });
    }


    // ---------------------- Click work ----------------------------------

    public void processDone() {
        // "OneTime" is written in the same Done action as the question and answer. Leaving by the
        // close icon, the dot area or back writes none of the three.
        SharedPref.setSharedPrefData(dActivity, "OneTime", "1");
        // The question is saved as text by looking the selected index up in fetchQue(). For
        // example, selected index 2 stores the third question string.
        SharedPref.setSharedPrefData(dActivity, "SecurityQue", (String) DataBinder.fetchQue().get(dSpinner.getSelectedIndex()));
        SharedPref.setSharedPrefData(dActivity, "SecurityAns", dEditText.getText().toString());
        startActivity(new Intent(dActivity, ActivityPrivate.class));
        // Finishing after starting ActivityPrivate removes this setup screen from the back stack,
        // so it is not shown again by pressing back.
        finish();
    }

    @Override
    public void onPinSet(String pin) {
        // The bottom layout is animated and made visible while the top layout is removed. Once the
        // PIN is set, only the question form remains on screen.
        dBottomLayout.startAnimation(dSlide_up);
        dBottomLayout.setVisibility(View.VISIBLE);
        dTopLayout.setVisibility(View.GONE);
    }

    @Override
    public void onPinMismatch() {

    }

    @Override
    public void onPinEntered(String pin) {

    }

    @Override
    public void onPinConfirmed(String pin) {

    }
}
