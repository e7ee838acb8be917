/*
 * Created from code with a Context; the typeface is applied right after super, so it replaces
 * whatever font the base text view chose.
 */
package com.galrifen.ios_control_center.customviews;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import com.galrifen.ios_control_center.R;

/**
 * Text view that always uses the bundled sf_regular font.
 */
public class TextViewLight extends AppCompatTextView {

    public TextViewLight(Context context) {
        super(context);
        setTypeface(ResourcesCompat.getFont(context, R.font.sf_regular));
    }
}
