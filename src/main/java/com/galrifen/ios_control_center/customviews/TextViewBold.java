/*
 * A text view that starts with the bundled bold font. Every constructor routes through init, so
 * the font applies whether the view is built from code, XML or a style.
 */
package com.galrifen.ios_control_center.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import com.galrifen.ios_control_center.R;

public class TextViewBold extends AppCompatTextView {

    public TextViewBold(Context context) {
        super(context);
        init(context);
    }

    public TextViewBold(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextViewBold(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // ResourcesCompat loads the font resource from the app's resources, and it is then set as
        // the typeface.
        Typeface typeface = ResourcesCompat.getFont(context, R.font.sf_bold);
        setTypeface(typeface);
    }
}
