/*
 * Single callback that receives an item position as an int.
 */
package com.galrifen.ios_control_center.listener;

public interface ItemClickListener {
    void onItemSelected (int itemPosition);
}
