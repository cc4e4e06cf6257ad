/*
 * Runs a four-digit PIN pad in one of two modes, chosen by setModeAuthenticate or setModeSetup.
 * Only the mode set last keeps a listener, and addDigit branches on which listener is non-null.
 * Digits build up in dPin and the dots are redrawn after each one. On the fourth digit the entry
 * is cleared before the check, so the next try starts empty.
 */
package com.calredex.playit.videoplayer.pinlock;

import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calredex.playit.videoplayer.R;
import com.calredex.playit.videoplayer.utils.SharedPref;

/**
 * The PIN entry: a prompt and four dots. It takes its digits from the keys pin0..pin9 of the
 * layout it sits in, gives its own prompts and errors, checks the PIN against the pref "PinLock"
 * in authenticate mode, and in setup mode asks twice and stores the PIN there on a match.
 */
public class PinView extends LinearLayout {
    private static final int LENGTH = 4;
    /**
     * Each key's index in this array is the digit it types, so the order must match 0..9.
     */
    private static final int[] KEYS = {R.id.pin0, R.id.pin1, R.id.pin2, R.id.pin3, R.id.pin4,
            R.id.pin5, R.id.pin6, R.id.pin7, R.id.pin8, R.id.pin9};

    private final TextView dTxtMessage, dTxtDots;
    /**
     * dFirstPin is null until the first setup entry and is reset on a mismatch, which restarts
     * setup from the first entry.
     */
    private String dPin = "", dFirstPin, dMessage;
    private PinEntryAuthenticationListener dAuthListener;
    private PinEntrySetupListener dSetupListener;

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        dTxtMessage = new TextView(context);
        dTxtMessage.setTextSize(18);
        dTxtMessage.setGravity(Gravity.CENTER);
        dTxtDots = new TextView(context);
        dTxtDots.setTextSize(28);
        dTxtDots.setGravity(Gravity.CENTER);
        addView(dTxtMessage);
        addView(dTxtDots);
        // Shows four empty dots before any mode is set.
        clearPin();
    }

    /** A prompt that stays until setup mode starts. */
    public void setMessage(String message) {
        dMessage = message;
        dTxtMessage.setText(message);
    }

    public void setModeAuthenticate(PinEntryAuthenticationListener listener) {
        dAuthListener = listener;
        dSetupListener = null;
        dTxtMessage.setText(dMessage != null ? dMessage : "Enter your PIN");
        bindKeys();
    }

    public void setModeSetup(PinEntrySetupListener listener) {
        dSetupListener = listener;
        dAuthListener = null;
        dFirstPin = null;
        dMessage = null;
        dTxtMessage.setText("Enter a new PIN");
        bindKeys();
    }

    public void clearPin() {
        dPin = "";
        showDots();
    }

    private void bindKeys() {
        // Before the view is attached, getRootView is the view itself, which holds no keys, so a
        // mode must be set after attachment.
        View root = getRootView();
        for (int i = 0; i < KEYS.length; i++) {
            final String digit = String.valueOf(i);
            // Setting a mode again replaces these listeners, so digits are never typed twice.
            root.findViewById(KEYS[i]).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    addDigit(digit);
                }
            });
        }
    }

    private void showDots() {
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < LENGTH; i++) {
            // Example: dPin "12" gives "● ● ○ ○"; trim drops the trailing space.
            dots.append(i < dPin.length() ? "\u25CF " : "\u25CB ");
        }
        dTxtDots.setText(dots.toString().trim());
    }

    private void addDigit(String digit) {
        dPin += digit;
        showDots();
        if (dPin.length() < LENGTH) {
            return;
        }
        // The entry is copied first because clearPin empties dPin.
        String pin = dPin;
        clearPin();
        if (dAuthListener != null) {
            // equals on the typed PIN means a missing stored PIN simply counts as wrong.
            if (pin.equals(SharedPref.getSharedPrefData(getContext(), "PinLock"))) {
                dAuthListener.onPinCorrect();
            } else {
                dTxtMessage.setText("Wrong PIN, try again");
                vibrate();
                dAuthListener.onPinWrong();
            }
        } else if (dFirstPin == null) {
            dFirstPin = pin;
            dTxtMessage.setText("Confirm your PIN");
            dSetupListener.onPinEntered(pin);
        } else if (pin.equals(dFirstPin)) {
            // The PIN is stored before the listeners run, so they can already read it.
            // onPinConfirmed fires before onPinSet.
            SharedPref.setSharedPrefData(getContext(), "PinLock", pin);
            dSetupListener.onPinConfirmed(pin);
            dSetupListener.onPinSet(pin);
        } else {
            dFirstPin = null;
            dTxtMessage.setText("PINs do not match, enter a new PIN");
            vibrate();
            dSetupListener.onPinMismatch();
        }
    }

    // The "Vibrate" setting is read here only.
    private void vibrate() {
        // The constant-first equals treats a missing setting as off.
        if ("1".equals(SharedPref.getSharedPrefData(getContext(), "Vibrate"))) {
            ((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);
        }
    }
}
