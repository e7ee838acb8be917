/*
 * Lets a view holder react when SimpleItemTouchHelperCallback picks it up and releases it.
 */
package com.galrifen.ios_control_center.listener;

public interface ItemTouchHelperViewHolder {
    void onItemSelected ();

    void onItemClear();
}
