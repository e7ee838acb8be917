/*
 * Stand-in for the ad SDK (not rebuilt): it never serves an ad, so every load fails with no fill.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }
}
