/*
 * Changes the PIN in two stages on one PinView. bindControls starts the view in authenticate mode
 * under the old-PIN prompt, with this activity as listener. onPinCorrect then switches the same
 * view to setup mode so the next entries define the new PIN, and onPinSet shows a confirmation
 * toast and closes the screen. The close icon and the dot area both leave through onBackPressed.
 * The wrong, mismatch, entered and confirmed callbacks take no action.
 */
package com.calredex.playit.videoplayer.activities.pinlock;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.calredex.playit.videoplayer.R;
import com.calredex.playit.videoplayer.pinlock.PinEntryAuthenticationListener;
import com.calredex.playit.videoplayer.pinlock.PinEntrySetupListener;
import com.calredex.playit.videoplayer.pinlock.PinView;

public class ActivityChangePass extends AppCompatActivity implements PinEntrySetupListener, PinEntryAuthenticationListener {

    // -------------------------------- Variable ---------------------------------
    public Activity dActivity = this;
    public ImageView[] dImgArray;
    public RelativeLayout dRelDot;
    /**
     * Keypad view ids in on-screen order: index i holds pin(i+1) for i from 0 to 8, and index 9
     * holds pin0. bindControls looks the views up by this index, so dImgArray[0] is pin1 and
     * dImgArray[9] is pin0.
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
            R.id.pin0};
    public PinView dPinView;
    // ------------------------------- Override method ---------------------------

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pass);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        bindControls();
    }

    @Override
    public void onPinCorrect() {
        // Registering this activity as the setup listener routes later results to the
        // PinEntrySetupListener callbacks such as onPinSet. Clearing afterwards drops the old
        // PIN's digits, so the new PIN is typed into an empty entry.
        dPinView.setModeSetup(this);
        dPinView.clearPin();
    }

    @Override
    public void onPinWrong() {
    }

    @Override
    public void onPinConfirmed(String pin) {
    }

    @Override
    public void onPinSet(String pin) {
        Toast.makeText(dActivity, "Password changed successfully", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onPinMismatch() {
    }

    @Override
    public void onPinEntered(String pin) {
    }

    // ---------------------- Bind control --------------------------------

    private void bindControls() {
        findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        dPinView = findViewById(R.id.pinView);
        dPinView.setMessage(getResources().getString(R.string.old_pin));
        // Authenticate mode comes first, so the setup mode in onPinCorrect is reached only after
        // the old PIN is accepted.
        dPinView.setModeAuthenticate(this);
        dRelDot = findViewById(R.id.relDot);
        dImgArray = new ImageView[10];
        for (int i = 0; i < 10; i++) {
            dImgArray[i] = findViewById(dResourceLayout[i]);
        }

        dRelDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
