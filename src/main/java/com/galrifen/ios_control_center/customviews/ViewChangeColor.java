/*
 * Draws a square swatch sized by the shorter side; setColor stores the colour and redraws.
 */
package com.galrifen.ios_control_center.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A colour swatch: a rounded square in the colour, ringed in grey so a pale or clear colour shows.
 */
public class ViewChangeColor extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts at 0, which as an ARGB colour is fully transparent, so until setColor is called only
     * the ring shows.
     */
    private int color;

    public ViewChangeColor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a 64 px view gives r 12.8 and inset 4, so both shapes span 4 to 60; the ring's
        // 4 px stroke straddles that edge from 2 to 6 and stays inside the view.
        float s = Math.min(getWidth(), getHeight()), r = s / 5, inset = s / 16;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawRoundRect(inset, inset, s - inset, s - inset, r, r, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(inset);
        paint.setColor(Color.parseColor("#8E8E93"));
        canvas.drawRoundRect(inset, inset, s - inset, s - inset, r, r, paint);
    }
}
