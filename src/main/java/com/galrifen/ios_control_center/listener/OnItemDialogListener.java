/*
 * Single no-argument callback, clickItem, passing no position or data.
 */
package com.galrifen.ios_control_center.listener;

public interface OnItemDialogListener {
    void clickItem();
}
