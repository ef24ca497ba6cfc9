package com.warkiz.tickseekbar;

/**
 * Part of the TickSeekBar stand-in (see TickSeekBar): told of each move and of touches starting
 * and ending.
 */
public interface OnSeekChangeListener {
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(TickSeekBar seekBar);

    void onStopTrackingTouch(TickSeekBar seekBar);
}
