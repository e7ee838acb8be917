/*
 * Base for drawn switches: subclasses read the checked field when drawing and get onCheckedChanged
 * after each real change of state.
 */
package com.galrifen.ios_control_center.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A drawn two-state view. A tap toggles it where the layout makes it clickable (elsewhere its row
 * handles taps); every change, by tap or setChecked, is reported once.
 */
public abstract class ToggleView extends View {
    protected boolean checked;

    public ToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        // Flips the state before super.performClick, so a click listener already sees the new
        // value.
        setChecked(!checked);
        return super.performClick();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // Setting the current value again neither redraws nor reports.
        if (this.checked == checked) return;
        this.checked = checked;
        invalidate();
        onCheckedChanged();
    }

    protected abstract void onCheckedChanged();
}
