/*
 * A plain view whose background is the stored night shift colour and whose alpha fades in and out.
 * show and hide each cancel any running fade before starting their own. The hiding flag records a
 * fade-out in progress so updateColor can stop it. onHidden fires only when a fade-out completes,
 * never when it is cancelled.
 */
package com.galrifen.ios_control_center.controlcenter.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.galrifen.ios_control_center.GlobalConstant;
import com.galrifen.ios_control_center.SharedPreferenceUtils;

/**
 * The full-screen night shift tint in the COLOR_NIGHT_SHIFT colour. hide() fades it out and then
 * lets its owner detach it.
 */
public class ViewNightShift extends View {
    private NightShiftResult nightShiftResult;
    private boolean hiding;

    public interface NightShiftResult {
        void onHidden();
    }

    public ViewNightShift(Context context) {
        super(context);
    }

    public void setNightShiftResult(NightShiftResult nightShiftResult) {
        this.nightShiftResult = nightShiftResult;
    }

    public void show() {
        hiding = false;
        animate().cancel();
        // Starting from 0 makes every show fade in, even when the view was already fully visible.
        setAlpha(0);
        animate().alpha(1).setDuration(400).start();
    }

    public void hide() {
        hiding = true;
        animate().cancel();
        // If show or updateColor cancels this fade, the end action never runs, so the owner is not
        // told to detach the view.
        animate().alpha(0).setDuration(400).withEndAction(() -> {
            hiding = false;
            if (nightShiftResult != null) nightShiftResult.onHidden();
        }).start();
    }

    /**
     * Takes the stored colour, and stops a fade-out under way so the tint stays.
     */
    public void updateColor() {
        if (hiding) {
            hiding = false;
            animate().cancel();
            setAlpha(1);
        }
        setBackgroundColor(SharedPreferenceUtils.getInstance(getContext())
                .getInt(GlobalConstant.COLOR_NIGHT_SHIFT, Color.parseColor("#40ffd925")));
    }
}
