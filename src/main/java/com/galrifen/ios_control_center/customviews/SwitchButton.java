/*
 * Draws a switch on top of ToggleView, which holds the checked state and calls onCheckedChanged.
 * This class only forwards that hook to a single listener and paints from checked. It asks for 51
 * by 31 dp, and the drawing scales to whatever size it is given.
 */
package com.galrifen.ios_control_center.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * An on/off switch: a rounded track, green when on and grey when off, with a white knob at the
 * matching end. A tap flips it; every change, by tap or setChecked, reaches the listener.
 */
public class SwitchButton extends ToggleView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnCheckedChangeListener listener;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton switchButton, boolean isChecked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCheckedChanged() {
        // With no listener set, changes are not reported anywhere.
        if (listener != null) listener.onCheckedChanged(this, checked);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // resolveSize takes the 51 x 31 dp request when the spec is unspecified, caps it under
        // AT_MOST and yields under EXACTLY; at density 2 it asks for 102 x 62 px.
        setMeasuredDimension(resolveSize((int) (51 * d), widthMeasureSpec), resolveSize((int) (31 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // r is half the height, so the track ends are semicircles. The knob is centred at r when
        // off or at w - r when on, with radius r - h/14; for h = 62 px that is about 26.6 px.
        float w = getWidth(), h = getHeight(), r = h / 2;
        paint.setColor(checked ? Color.parseColor("#34C759") : Color.parseColor("#D1D1D6"));
        canvas.drawRoundRect(0, 0, w, h, r, r, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(checked ? w - r : r, r, r - h / 14, paint);
    }
}
