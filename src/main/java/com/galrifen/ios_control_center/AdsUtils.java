/*
 * Holds fifteen public static String fields named by ad format (one banner, four full, eight
 * native and two rewarded) for other code to read by name. None is final, so any caller can
 * reassign one at runtime and every later reader sees the new value.
 */
package com.galrifen.ios_control_center;

public class AdsUtils {
    public static String ADMOB_ID_BANNER_1 = "YOUR_ADMOB_ID_BANNER_1";
    public static String ADMOB_ID_FULL_1 = "YOUR_ADMOB_ID_FULL_1";
    public static String ADMOB_ID_FULL_2 = "YOUR_ADMOB_ID_FULL_2";

    public static String ADMOB_ID_FULL_3 = "YOUR_ADMOB_ID_FULL_3";
    public static String ADMOB_ID_FULL_4 = "YOUR_ADMOB_ID_FULL_4";

    public static String ADMOB_ID_NATIVE_1 = "YOUR_ADMOB_ID_NATIVE_1";
    public static String ADMOB_ID_NATIVE_2 = "YOUR_ADMOB_ID_NATIVE_2";

    public static String ADMOB_ID_NATIVE_3 = "YOUR_ADMOB_ID_NATIVE_3";
    public static String ADMOB_ID_NATIVE_4 = "YOUR_ADMOB_ID_NATIVE_4";

    public static String ADMOB_ID_NATIVE_5 = "YOUR_ADMOB_ID_NATIVE_5";
    public static String ADMOB_ID_NATIVE_6 = "YOUR_ADMOB_ID_NATIVE_6";

    public static String ADMOB_ID_NATIVE_7 ="YOUR_ADMOB_ID_NATIVE_7";
    public static String ADMOB_ID_NATIVE_8 ="YOUR_ADMOB_ID_NATIVE_8";

    public static String ADMOB_ID_REWARDED_VIDEO = "YOUR_ADMOB_ID_REWARDED_VIDEO";
    public static String ADMOB_ID_REWARDED_INTERSTITIAL = "YOUR_ADMOB_ID_REWARDED_INTERSTITIAL";
}
