/*
 * Receives removals by position and moves between two positions from
 * SimpleItemTouchHelperCallback.
 */
package com.galrifen.ios_control_center.listener;

public interface ItemTouchHelperAdapter {
    void onItemDismiss(int position);

    void onItemMove(int fromPosition, int toPosition);
}
