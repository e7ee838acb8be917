/*
 * Two no-argument callbacks, onOkClick and onCancelClick, for a dialog's two answers.
 */
package com.galrifen.ios_control_center.listener;

public interface OnDialogListener {
    void onOkClick();
    void onCancelClick();
}
