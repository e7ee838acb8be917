/*
 * Stand-in for the ad SDK (not rebuilt): it never serves an ad, so every load fails with no fill.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded() {
    }
}
