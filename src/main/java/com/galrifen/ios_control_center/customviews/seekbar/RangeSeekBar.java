/*
 * Stores one clamped value; setProgress and touches both go through setValue, which redraws and
 * reports the value as both ends of the range. A drag brackets its values between start and stop
 * tracking calls.
 */
package com.galrifen.ios_control_center.customviews.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A 0-100 slider: grey track, blue up to the value, white thumb. setProgress reports the value as
 * not from the user; a drag reports start, each value and stop.
 */
public class RangeSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;
    private OnRangeChangedListener listener;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public void setProgress(float value) {
        setValue(value, false);
    }

    private void setValue(float value, boolean fromUser) {
        // Out-of-range input is clamped, e.g. 130 becomes 100; there is no equality check, so an
        // unchanged value is reported again.
        progress = Math.max(0, Math.min(100, value));
        invalidate();
        if (listener != null) listener.onRangeChanged(this, progress, progress, fromUser);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = (int) (32 * getResources().getDisplayMetrics().density);
        // Width comes from the layout; height defaults to 32 dp.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float r = getHeight() / 2f;
        // The track runs from r to width minus r so the thumb centre stays inside. Example: width
        // 300 and height 32 give r 16 and a 268 px track; a touch at x 150 gives 134 * 100 / 268 =
        // 50. The max guard avoids dividing by zero or a negative length when the view is no wider
        // than it is tall.
        float value = (event.getX() - r) * 100 / Math.max(1, getWidth() - 2 * r);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStartTrackingTouch(this, true);
                setValue(value, true);
                return true;
            case MotionEvent.ACTION_MOVE:
                setValue(value, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel also takes the last position and closes tracking, so every start is
                // paired with a stop.
                setValue(value, true);
                if (listener != null) listener.onStopTrackingTouch(this, true);
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight(), r = h / 2, x = r + (getWidth() - 2 * r) * progress / 100;
        paint.setStrokeWidth(h / 8);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.parseColor("#D1D1D6"));
        canvas.drawLine(r, r, getWidth() - r, r, paint);
        paint.setColor(Color.parseColor("#3478F6"));
        canvas.drawLine(r, r, x, r, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(x, r, r * 0.8f, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#8E8E93"));
        canvas.drawCircle(x, r, r * 0.8f, paint);
        // Restores the fill style, which the thumb fill expects on the next draw.
        paint.setStyle(Paint.Style.FILL);
    }
}
