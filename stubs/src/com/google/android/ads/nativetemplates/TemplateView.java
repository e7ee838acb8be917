/*
 * Stand-in for the ad SDK (not rebuilt): it never serves an ad, so every load fails with no fill.
 */
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAd;

public class TemplateView extends FrameLayout {
    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty here, whereas the real native template fills its views from the ad.
     */
    public void setNativeAd(NativeAd nativeAd) {
    }
}
