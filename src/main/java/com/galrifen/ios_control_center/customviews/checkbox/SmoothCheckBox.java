/*
 * ToggleView calls onCheckedChanged here after each real change, and it forwards the new state to
 * the one listener if set; onDraw picks the filled or ring look from checked.
 */
package com.galrifen.ios_control_center.customviews.checkbox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.galrifen.ios_control_center.customviews.ToggleView;

/**
 * A round check box: filled blue with a white tick when checked, a grey ring when not. A tap
 * toggles it; every change reaches the listener.
 */
public class SmoothCheckBox extends ToggleView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Null means changes still happen and redraw, but nobody is told.
     */
    private OnCheckedChangeListener listener;

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCheckedChanged() {
        if (listener != null) listener.onCheckedChanged(this, checked);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Default size is 24 dp, e.g. 48 px at density 2; resolveSize keeps an exact size from the
        // layout and shrinks to an at-most limit.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // All geometry scales from s, the shorter side, with the circle centred at (r, r) in the
        // top-left square.
        float s = Math.min(getWidth(), getHeight()), r = s / 2, stroke = s / 12;
        paint.setStrokeWidth(stroke);
        if (checked) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#158FE1"));
            canvas.drawCircle(r, r, r, paint);
            // Tick points are fractions of s; at s 48 they are (12.96, 24), (21.12, 31.68) and
            // (35.04, 17.28).
            Path tick = new Path();
            tick.moveTo(s * 0.27f, s * 0.5f);
            tick.lineTo(s * 0.44f, s * 0.66f);
            tick.lineTo(s * 0.73f, s * 0.36f);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            canvas.drawPath(tick, paint);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.parseColor("#8E8E93"));
            // The ring path sits at r minus the stroke, so the stroke, centred on the path, ends
            // half a stroke inside the edge.
            canvas.drawCircle(r, r, r - stroke, paint);
        }
    }
}
