/*
 * Created in code and drawn as one rounded rectangle over its whole bounds; colour and layout
 * changes each call invalidate so the next frame shows them.
 */
package com.galrifen.ios_control_center.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * The edge handle: a rounded bar in the chosen colour filling its window, lying along the top or
 * bottom edge (positions 1, 2) or standing along the left or right edge (3, 4).
 */
public class ViewStart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int position = 1;

    public ViewStart(Context context) {
        super(context);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setPosition(int position) {
        this.position = position;
        invalidate();
    }

    /**
     * Re-lays the bar after its window's thickness or side changed.
     */
    public void changeHeight() {
        // requestLayout makes the parent measure again with the new layout params; invalidate
        // alone would only repaint the old bounds.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        // Half the shorter side makes the short ends full semicircles, e.g. 12 by 200 gives radius
        // 6.
        float r = Math.min(w, h) / 2;
        canvas.drawRoundRect(0, 0, w, h, r, r, paint);
    }
}
