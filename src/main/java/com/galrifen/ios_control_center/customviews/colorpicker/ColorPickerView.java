/*
 * Holds the selection as HSV with value fixed at 1: touches write hue and saturation into hsv,
 * onDraw places the marker from the same array, and getSelectedColor converts it on demand. The
 * wheel shader is rebuilt whenever the size changes.
 */
package com.galrifen.ios_control_center.customviews.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

/**
 * A colour wheel: the angle picks the hue, the distance from the centre the saturation. A touch
 * picks the colour under the finger and marks it with a ring.
 */
public class ColorPickerView extends View {
    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }

    private final Paint wheel = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint marker = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] hsv = {0, 0, 1};
    private OnColorSelectedListener listener;

    public interface OnColorSelectedListener {
        void onColorSelected(int selectedColor);
    }

    public ColorPickerView(Context context) {
        super(context);
        marker.setStyle(Paint.Style.STROKE);
        marker.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedColor() {
        return Color.HSVToColor(hsv);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the width for both sides, so the view is always square and the height spec is
        // ignored.
        int size = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float c = w / 2f;
        int[] hues = new int[13];
        // Thirteen stops, 0 to 330 in steps of 30 and then 0 again (12 * 30 % 360), close the
        // sweep so red meets red with no seam.
        for (int i = 0; i < hues.length; i++) hues[i] = Color.HSVToColor(new float[]{i * 30 % 360, 1, 1});
        Shader sweep = new SweepGradient(c, c, hues, null);
        // White at the centre fading to transparent at the rim, laid over the hues, makes
        // saturation grow with distance, as the touch code assumes.
        Shader radial = new RadialGradient(c, c, c, Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP);
        wheel.setShader(new ComposeShader(sweep, radial, PorterDuff.Mode.SRC_OVER));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float c = getWidth() / 2f, dx = event.getX() - c, dy = event.getY() - c;
        // Screen y grows downward, so angles run clockwise from the right, like the sweep; a touch
        // straight above the centre gives atan2 -90, shifted to 270.
        hsv[0] = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
        // Touches outside the wheel clamp to full saturation.
        hsv[1] = (float) Math.min(1, Math.hypot(dx, dy) / c);
        invalidate();
        // The marker follows every move, but the listener hears only the colour where the finger
        // lifts.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && listener != null) listener.onColorSelected(getSelectedColor());
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float c = getWidth() / 2f;
        canvas.drawCircle(c, c, c, wheel);
        double a = Math.toRadians(hsv[0]);
        float x = c + (float) (Math.cos(a) * hsv[1] * c), y = c + (float) (Math.sin(a) * hsv[1] * c);
        marker.setColor(Color.BLACK);
        canvas.drawCircle(x, y, c / 12, marker);
    }
}
