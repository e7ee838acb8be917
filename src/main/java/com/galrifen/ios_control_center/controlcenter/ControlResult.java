/*
 * Implemented by the panel's owner and handed to ViewControlCenter through setControlResult;
 * onGoneWithAction carries the tapped control.
 */
package com.galrifen.ios_control_center.controlcenter;

import com.galrifen.ios_control_center.model.ItemControl;

/**
 * What the panel asks of its owner: close, close then run a picked control, or re-apply night shift.
 */
public interface ControlResult {
    void changeNightShift(boolean on);

    void onGone();

    void onGoneWithAction(ItemControl item);
}
