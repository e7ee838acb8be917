/*
 * Builds a list row with one centred language label over a one-pixel divider. The text size and
 * the row height are fixed shares of the display width.
 */
package com.galrifen.ios_control_center.customviews;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class LanguageItem extends LinearLayout {

    TextViewBold tvLanguage;

    public LanguageItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float widthPx = displayMetrics.widthPixels;

        tvLanguage = new TextViewBold(getContext());
        tvLanguage.setTextColor(Color.parseColor("#3478f6"));
        tvLanguage.setTextSize(TypedValue.COMPLEX_UNIT_PX, widthPx * 4.3f / 100);
        tvLanguage.setGravity(Gravity.CENTER);
        // For a 1080 px wide display the text size is 1080*4.3/100 = 46.4 px, and the row height
        // is (int) 124.2 = 124 px.
        int textH = (int) (widthPx * 11.5f / 100);
        addView(tvLanguage, ViewGroup.LayoutParams.MATCH_PARENT, textH);
        addView(vDivider(), ViewGroup.LayoutParams.MATCH_PARENT, 1);
    }

    /**
     * Each call creates a new divider view. Its height comes from the layout params the caller
     * passes to addView.
     */
    private View vDivider () {
        View viewDivider = new View(getContext());
        viewDivider.setBackgroundColor(Color.parseColor("#30000000"));
        return viewDivider;
    }

    public void setText(String string) {
        tvLanguage.setText(string);
    }
}
