/*
 * Single callback that receives the position of a clicked item.
 */
package com.galrifen.ios_control_center.listener;

public interface OnItemClickListener {
    void onClick(int position);
}
