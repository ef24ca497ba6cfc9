package com.warkiz.tickseekbar;

/**
 * Part of the TickSeekBar stand-in (see TickSeekBar): what a move reports.
 */
public class SeekParams {
    /**
     * The text of the tick the bar stopped on, or null when no tick texts were set.
     */
    public final String tickText;

    SeekParams(String tickText) {
        this.tickText = tickText;
    }
}
