/*
 * Applies the font in the two-argument constructor, which the one-argument one delegates to, so a
 * view made in code and one made from layout attributes end with the same typeface.
 */
package com.galrifen.ios_control_center.customviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import com.galrifen.ios_control_center.R;

/**
 * Text view that always uses the bundled sf_medium font.
 */
public class TextViewMedium extends AppCompatTextView {

    public TextViewMedium(Context context) {
        this(context, null);
    }

    public TextViewMedium(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setTypeface(ResourcesCompat.getFont(context, R.font.sf_medium));
    }
}
