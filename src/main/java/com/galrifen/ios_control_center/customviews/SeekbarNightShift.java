/*
 * A seek bar for night shift strength, from 0 to 200, that installs its own change listener and
 * forwards progress to a single OnSbNightShiftResult. Progress set from code, for example a
 * restored value, is not reported, so restoring never echoes back as a change. Calling
 * setOnSeekBarChangeListener from outside replaces this listener and cuts off the callback.
 */
package com.galrifen.ios_control_center.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * Night shift strength. Only the user's changes reach OnSbNightShiftResult.
 */
public class SeekbarNightShift extends AppCompatSeekBar {
    private OnSbNightShiftResult result;

    public SeekbarNightShift(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is set after super applies the XML attributes, so any max given in XML is replaced
        // by 200.
        setMax(200);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Until setNightShiftResult is called, changes are dropped.
                if (fromUser && result != null) result.onChangeValue(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public interface OnSbNightShiftResult {
        void onChangeValue(int value);
    }

    public void setNightShiftResult(OnSbNightShiftResult result) {
        this.result = result;
    }
}
