/*
 * A vertical ScrollView whose stealing of drags from its children can be switched off through
 * setTouchDis.
 */
package com.galrifen.ios_control_center.customviews;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    private boolean touchDis = true;

    public MyScrollView(Context context) {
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
            // With touchDis false this view never intercepts, so a drag that starts on a child
            // stays with that child.
            return false;
        }
    }


}
