/*
 * Builds a vertical tile with an icon above a caption, sizing both entirely from the screen width
 * so tiles scale with the device. Callers fill it through setText and setImage after construction,
 * and the tint of the icon and the colour of the caption are fixed in the constructor.
 */
package com.galrifen.ios_control_center.customviews;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galrifen.ios_control_center.Utils;

public class GestureView extends LinearLayout {
    ImageView imgViewGesture;
    TextViewLight tvGesture;

    public GestureView(Context context) {
        this(context, null);
    }

    public GestureView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.VERTICAL);

        int widthScreenPx = Utils.getWidthScreen(context);
        // The icon padding base is a fifth of 24% of the screen width, in integer math: for 1080
        // px, 1080*24/100 = 259, then 259/5 = 51.
        int iconSize = (widthScreenPx * 24 / 100) / 5;

        imgViewGesture = new ImageView(context);
        imgViewGesture.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // For an iconSize of 51 this gives 51*8/12 = 34 px of vertical padding.
        int iconPadding = iconSize * 8 / 12;
        imgViewGesture.setPadding(iconSize, iconPadding, iconSize, iconPadding);
        // A height of zero with weight 1 makes the icon take whatever height is left once the
        // caption is measured.
        addView(imgViewGesture,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0,1.0f));

        tvGesture = new TextViewLight(context);
        tvGesture.setTextColor(Color.WHITE);
        tvGesture.setTextSize(TypedValue.COMPLEX_UNIT_PX, widthScreenPx * 3.0f / 100);
        tvGesture.setGravity(Gravity.CENTER_HORIZONTAL);
        // Fixing the caption at two lines keeps its height the same whatever the label length, so
        // the icon area does not change either.
        tvGesture.setLines(2);
        int tvPadding = widthScreenPx/100;
        tvGesture.setPadding(tvPadding,0,tvPadding,tvPadding);
        addView(tvGesture, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        imgViewGesture.setColorFilter(Color.parseColor("#222222"));
        tvGesture.setTextColor(Color.parseColor("#222222"));
    }

    public void setText(String string) {
        tvGesture.setText(string);
    }

    public void setImage(int icon) {
        imgViewGesture.setImageResource(icon);
    }

}
