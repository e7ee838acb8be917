/*
 * Single callback that hands over the RecyclerView view holder to start dragging.
 */
package com.galrifen.ios_control_center.listener;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
