/*
 * Callbacks reporting a RangeSeekBar's left and right values, and when touch tracking starts or
 * stops on either side.
 */
package com.galrifen.ios_control_center.customviews.seekbar;

public interface OnRangeChangedListener{
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
