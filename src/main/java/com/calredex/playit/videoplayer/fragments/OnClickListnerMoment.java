package com.calredex.playit.videoplayer.fragments;

/* Callbacks for row click, row long click
and opening the bottom sheet dialog of a row*/
public interface OnClickListnerMoment {
    /**
     * Each callback receives the position of the row it concerns.
     */
    void onRowClicked(int position);

    void onRowLongClicked(int position);

    void bottoomsheetdialog(int position);

}
