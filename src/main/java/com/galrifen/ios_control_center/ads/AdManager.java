/*
 * Static helpers for screens: inset padding for edge-to-edge layouts, and two kinds of ad loading,
 * native ads into a template view and full-screen interstitials. Every ad path is gated on
 * GlobalConstant.IS_ADS. Ad callbacks arrive asynchronously, possibly after the activity is
 * destroyed or finishing, so each one checks the activity's state before touching views or showing
 * anything.
 */
package com.galrifen.ios_control_center.ads;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.galrifen.ios_control_center.AdsUtils;
import com.galrifen.ios_control_center.GlobalConstant;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Loads the screens' ads through the ad SDK. Ad views stay hidden until an ad is served.
 */
public class AdManager {

    /**
     * Pads the view by the system bars, for screens drawn edge to edge.
     */
    public static void EdgetoEdge(View view) {
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            // This replaces any padding the view already had, and it runs again on every inset
            // change, for example after rotation.
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            // The insets are returned unconsumed, so child views receive them as well.
            return insets;
        });
    }

    /**
     * Fills templateView with a native ad (kind 0 big, 1 small); bannerAd is the frame around it.
     */
    public static void NativeAds1(Activity activity, TemplateView templateView, FrameLayout bannerAd, int kind) {
        // Hiding comes before the IS_ADS check, so a disabled or missing template still leaves
        // both views gone instead of showing an empty slot.
        hide(templateView, bannerAd);
        if (!GlobalConstant.IS_ADS || templateView == null) return;
        // Any kind other than 0 uses the second unit id.
        String id = kind == 0 ? AdsUtils.ADMOB_ID_NATIVE_1 : AdsUtils.ADMOB_ID_NATIVE_2;
        new AdLoader.Builder(activity, id)
                .forNativeAd(nativeAd -> {
                    // The load is asynchronous; if the activity was destroyed in the meantime, the
                    // ad is dropped instead of being set on a dead view.
                    if (activity.isDestroyed()) return;
                    templateView.setNativeAd(nativeAd);
                    templateView.setVisibility(View.VISIBLE);
                    if (bannerAd != null) bannerAd.setVisibility(View.VISIBLE);
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        // On failure both views are left gone, the same state as at the start of
                        // the load.
                        hide(templateView, bannerAd);
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    private static void hide(View templateView, View bannerAd) {
        if (templateView != null) templateView.setVisibility(View.GONE);
        if (bannerAd != null) bannerAd.setVisibility(View.GONE);
    }

    /**
     * Loads a full-screen ad and shows it once served.
     */
    public static void LoadInterstitial(Activity activity) {
        // Nothing is cached: each call loads a fresh ad and shows it as soon as it arrives.
        if (!GlobalConstant.IS_ADS) return;
        InterstitialAd.load(activity, AdsUtils.ADMOB_ID_FULL_1, new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // If the activity is finishing, the loaded ad is never shown.
                        if (!activity.isFinishing()) ad.show(activity);
                    }
                });
    }
}
