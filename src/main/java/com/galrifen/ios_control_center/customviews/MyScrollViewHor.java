/*
 * The horizontal counterpart of MyScrollView: a HorizontalScrollView whose interception of child
 * drags is toggled by setTouchDis and is on by default.
 */
package com.galrifen.ios_control_center.customviews;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class MyScrollViewHor extends HorizontalScrollView {
    private boolean touchDis = true;

    public MyScrollViewHor(Context context) {
        super(context);
    }

    public void setTouchDis(boolean touchDis) {
        this.touchDis = touchDis;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (touchDis) {
            return super.onInterceptTouchEvent(ev);
        } else {
            // Returning false leaves every touch sequence with the child under it instead of
            // letting this view take it as a scroll.
            return false;
        }
    }

}
