/*
 * onTouch keeps its own drag state from raw coordinates, then passes every event to a
 * GestureDetector whose listener turns taps, long presses and flings into callbacks; the release
 * checks run after the detector so they see a fling it has just found.
 */
package com.galrifen.ios_control_center.listener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.galrifen.ios_control_center.Utils;

/**
 * Turns touches on the edge handle into TouchResult calls: taps, double taps and long presses; a
 * drag reports the distance moved from the touch-down point; a fling reports its direction. When
 * the finger lifts, onTouchUp comes first; after a drag that was no fling, onCancelTouch follows
 * when it went a quarter of the screen width or more (far enough to open the panel), else
 * onCancel.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {
    /**
     * Both thresholds are raw pixels and pixels per second, not scaled by density.
     */
    private static final int SWIPE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    private final GestureDetector gestureDetector;
    private final TouchResult touchResult;
    private final int touchSlop;
    /**
     * A quarter of the screen width, e.g. 270 px on a 1080 px screen.
     */
    private final int openDistance;
    /**
     * Raw screen coordinates, so moving the handle under the finger does not shift the reference
     * point.
     */
    private float downX, downY;
    private boolean dragging, flung;

    public interface TouchResult {
        void onMoveVertical(float dy);

        void onMoveHorizontal(float dx);

        void onClick();

        void onDoubleClick();

        void onLongClick();

        void onTouchUp();

        void onCancel();

        void onCancelTouch();

        void onSwipeRight();

        void onSwipeLeft();

        void onSwipeUp();

        void onSwipeBottom();
    }

    public OnSwipeTouchListener(Context context, TouchResult touchResult) {
        this.touchResult = touchResult;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        openDistance = Utils.getWidthScreen(context) / 4;
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                dragging = false;
                flung = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
                // Once past the touch slop, the drag stays on until the next touch-down. Example:
                // slop 24 and an offset of (10, 20) gives 22.4, not yet a drag.
                if (!dragging && Math.hypot(dx, dy) > touchSlop) dragging = true;
                if (dragging) {
                    // Both offsets are totals from the touch-down point, not steps since the last
                    // event.
                    touchResult.onMoveVertical(dy);
                    touchResult.onMoveHorizontal(dx);
                }
                break;
        }
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touchResult.onTouchUp();
            if (dragging && !flung) {
                // The longer axis decides: dx -300 and dy 40 give 300, which opens at a 270 px
                // threshold.
                float moved = Math.max(Math.abs(event.getRawX() - downX), Math.abs(event.getRawY() - downY));
                if (moved >= openDistance) touchResult.onCancelTouch();
                else touchResult.onCancel();
            }
        }
        // Always consumes, so the view keeps getting the whole gesture.
        return true;
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Confirmed only once the double-tap timeout passes, so a double tap yields
            // onDoubleClick alone.
            touchResult.onClick();
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            touchResult.onDoubleClick();
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // A long press after a drag has begun is ignored.
            if (!dragging) touchResult.onLongClick();
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The first event can be null, in which case no swipe is reported.
            if (e1 == null) return false;
            float dx = e2.getRawX() - e1.getRawX(), dy = e2.getRawY() - e1.getRawY();
            if (Math.abs(dx) > Math.abs(dy)) {
                // Only the dominant axis is tested; if it falls short, the gesture stays an
                // ordinary drag because flung is left false. Example: dx 150, dy -40 and velocityX
                // 800 give onSwipeRight.
                if (Math.abs(dx) < SWIPE_THRESHOLD || Math.abs(velocityX) < SWIPE_VELOCITY_THRESHOLD) return false;
                flung = true;
                if (dx > 0) touchResult.onSwipeRight();
                else touchResult.onSwipeLeft();
            } else {
                if (Math.abs(dy) < SWIPE_THRESHOLD || Math.abs(velocityY) < SWIPE_VELOCITY_THRESHOLD) return false;
                flung = true;
                if (dy > 0) touchResult.onSwipeBottom();
                else touchResult.onSwipeUp();
            }
            return true;
        }
    }
}
