/*
 * Single callback that receives one GesturesItem as its argument.
 */
package com.galrifen.ios_control_center.listener;

import com.galrifen.ios_control_center.model.GesturesItem;

public interface GesturesClickListener {
    void onGesture(GesturesItem gesturesItem);
}
