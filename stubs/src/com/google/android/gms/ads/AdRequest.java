/*
 * Stand-in for the ad SDK (not rebuilt): it never serves an ad, so every load fails with no fill.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
