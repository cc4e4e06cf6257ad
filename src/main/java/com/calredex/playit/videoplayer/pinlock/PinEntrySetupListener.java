package com.calredex.playit.videoplayer.pinlock;

/**
 * Told by PinView in setup mode: entered (first entry), then confirmed and set when the second
 * entry matches, or mismatch when it does not.
 */
public interface PinEntrySetupListener {
    void onPinSet(String pin);

    void onPinMismatch();

    void onPinEntered(String pin);

    void onPinConfirmed(String pin);
}
