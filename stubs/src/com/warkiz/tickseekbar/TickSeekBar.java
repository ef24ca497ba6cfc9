package com.warkiz.tickseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Stand-in for the TickSeekBar widget (com.github.warkiz.tickseekbar), which Maven Central does not
 * serve. It is a plain SeekBar whose progress runs from 0 to 100 and stops on evenly spaced ticks,
 * one for each text given to customTickTexts; a change reports the text of the tick it stopped on.
 */
public class TickSeekBar extends SeekBar {
    private String[] tickTexts = new String[0];
    private OnSeekChangeListener seekChangeListener;
    private boolean snapping;

    public TickSeekBar(Context context) {
        this(context, null);
    }

    public TickSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public TickSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMax(100);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                onProgressMoved(progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (seekChangeListener != null) {
                    seekChangeListener.onStartTrackingTouch(TickSeekBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (seekChangeListener != null) {
                    seekChangeListener.onStopTrackingTouch(TickSeekBar.this);
                }
            }
        });
    }

    /**
     * One tick per text, the first at 0 and the last at 100.
     */
    public void customTickTexts(String[] texts) {
        tickTexts = texts.clone();
    }

    /**
     * Rounds to a whole number, so 33.4 sets 33 and 33.5 sets 34, while the library's TickSeekBar
     * keeps fractional progress.
     */
    public void setProgress(float progress) {
        setProgress(Math.round(progress));
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        seekChangeListener = listener;
    }

    private int tickIndex(int progress) {
        if (tickTexts.length < 2) {
            return 0;
        }
        return Math.round(progress * (tickTexts.length - 1) / 100f);
    }

    private void onProgressMoved(int progress, boolean fromUser) {
        if (snapping) {
            return;
        }
        int index = tickIndex(progress);
        if (tickTexts.length > 1) {
            // A position between two ticks moves to the nearer one.
            int tickProgress = Math.round(index * 100f / (tickTexts.length - 1));
            if (tickProgress != progress) {
                snapping = true;
                setProgress(tickProgress);
                snapping = false;
            }
        }
        if (seekChangeListener != null) {
            String text = tickTexts.length == 0 ? null : tickTexts[index];
            seekChangeListener.onSeeking(new SeekParams(text));
        }
    }
}
