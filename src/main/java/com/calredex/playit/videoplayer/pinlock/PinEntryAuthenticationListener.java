package com.calredex.playit.videoplayer.pinlock;

/** Told by PinView in authenticate mode whether the typed PIN is the stored one. */
public interface PinEntryAuthenticationListener {
    void onPinCorrect();

    void onPinWrong();
}
