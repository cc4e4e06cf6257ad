/*
 * Guards entry to the settings screen with the stored PIN and offers recovery through the security
 * question. The PinView runs in authenticate mode: onPinCorrect opens ActivitySetting, and
 * onPinWrong counts failures and reveals the forgot link on the third. The forgot link swaps the
 * lock layout for a recovery layout showing the question saved under "SecurityQue". In that
 * layout, Done checks the typed answer against "SecurityAns" and, on a match, shows the value
 * stored under "PinLock". Back swaps the layouts again, and the keyboard helpers enable or disable
 * the answer field to match.
 */
package com.calredex.playit.videoplayer.activities.pinlock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calredex.playit.videoplayer.R;
import com.calredex.playit.videoplayer.activities.ActivitySetting;
import com.calredex.playit.videoplayer.pinlock.PinEntryAuthenticationListener;
import com.calredex.playit.videoplayer.pinlock.PinView;
import com.calredex.playit.videoplayer.utils.SharedPref;

public class ActivityPinLockScreen extends AppCompatActivity implements PinEntryAuthenticationListener {

    // -------------------------------- Variable ---------------------------------
    public Activity dActivity = this;
    public ImageView[] dImgArray;
    public RelativeLayout dRelDot, dLayoutForgotPass;
    public LinearLayout dLayoutLock;
    /**
     * Same keypad id order as the other PIN screens: index 9 is pin0, and the indexes before it
     * are pin1 to pin9.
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
    public PinView DpinView;
    public TextView dTxtForgetPass, dTxtPass, dEdtQue;
    public EditText dEdtPass;
    public LinearLayout dBtnDone;
    public ImageView dBtnBack;
    public InputMethodManager dInputMethodManager;
    /**
     * Counts wrong PINs for this activity instance only. It starts at zero on each launch and is
     * never reset while the screen is open.
     */
    public int dWrongPassCounter = 0;

    private void bindControl() {
        dLayoutLock = findViewById(R.id.layoutLock);
        DpinView = findViewById(R.id.pinView);
        dRelDot = findViewById(R.id.relDot);
        DpinView.setModeAuthenticate(this);
        dTxtForgetPass = findViewById(R.id.tvForgotpass);
        dLayoutForgotPass = findViewById(R.id.layoutForgotPass);
        dBtnDone = findViewById(R.id.llDone);
        dBtnBack = findViewById(R.id.btnBack);
        dEdtPass = findViewById(R.id.edtPass);
        dEdtQue = findViewById(R.id.edtQue);
        dTxtPass = findViewById(R.id.txtPass);
        dInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The stored question is filled in here, so it is already shown when the recovery layout
        // appears.
        dEdtQue.setText(SharedPref.getSharedPrefData(dActivity, "SecurityQue"));
        dImgArray = new ImageView[10];
        for (int i = 0; i < 10; i++) {
            dImgArray[i] = findViewById(dResourceLayout[i]);
        }
    }

    private void clickEvent() {
        dRelDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        dTxtForgetPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing recovery hides both the lock layout and the forgot link, so only one
                // mode is on screen at a time.
                dLayoutForgotPass.setVisibility(View.VISIBLE);
                dLayoutLock.setVisibility(View.GONE);
                dTxtForgetPass.setVisibility(View.GONE);
                showSoftKeyboard(dInputMethodManager, dEdtPass);
            }
        });
        dBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back reverses the swap. It also makes the forgot link visible again, since that
                // link was hidden when recovery opened.
                dLayoutForgotPass.setVisibility(View.GONE);
                dLayoutLock.setVisibility(View.VISIBLE);
                dTxtForgetPass.setVisibility(View.VISIBLE);
                dismissSoftKeyboard(dInputMethodManager, dEdtPass);
            }
        });
        dBtnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String passStr = SharedPref.getSharedPrefData(dActivity, "PinLock");
                // The answer must match the stored one exactly, including case, because
                // String.equals is used; if "Blue" is stored, typing "blue" fails. Both branches
                // clear the field so the next attempt starts empty.
                if (dEdtPass.getText().toString().equals(SharedPref.getSharedPrefData(dActivity, "SecurityAns"))) {
                    dTxtPass.setText("Your password is :- " + passStr);
                    dEdtPass.setText("");
                } else {
                    dEdtPass.setText("");
                }
            }
        });
    }

    // ------------------------------- Override method ---------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pin_lock_screen);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        bindControl();
        clickEvent();
    }

    @Override
    public void onPinCorrect() {
        // Finishing right after starting settings removes this screen from the back stack, so
        // pressing back in settings does not return here.
        startActivity(new Intent(dActivity, ActivitySetting.class));
        finish();
    }

    @Override
    public void onPinWrong() {
        dWrongPassCounter++;
        // Because the test is equality, only the third failure acts: after two failures nothing
        // shows, the third reveals the link, and later failures change nothing.
        if (dWrongPassCounter == 3) {
            dTxtForgetPass.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restores the focusable, enabled and clickable state that dismissSoftKeyboard removes, then
     * toggles the soft input with SHOW_FORCED and focuses the field. A forced keyboard stays up
     * until it is hidden explicitly.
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
     * Mirror of showSoftKeyboard. It disables the field so it takes no input while the lock layout
     * shows, hides the keyboard using the field's window token, then clears focus.
     */
    public void dismissSoftKeyboard(InputMethodManager imm, EditText editText) {
        editText.setFocusable(false);
        editText.setEnabled(false);
        editText.setFocusableInTouchMode(false);
        editText.setClickable(false);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);//hide keyboard
        editText.clearFocus();
    }

}
