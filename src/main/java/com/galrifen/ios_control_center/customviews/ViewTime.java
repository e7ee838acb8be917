/*
 * Formats with a fresh SimpleDateFormat on each call, in the device time zone.
 */
package com.galrifen.ios_control_center.customviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Shows the time of day of a timestamp as HH:mm; clickable to pick another.
 */
public class ViewTime extends AppCompatTextView {

    public ViewTime(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setTime(long millis) {
        // Locale.US keeps the digits Western whatever the app language; HH is the 24-hour clock,
        // so 13:05 never shows as 1:05.
        setText(new SimpleDateFormat("HH:mm", Locale.US).format(millis));
    }
}
