/*
 * Both methods here only log; the real SDK initialises ads and records consent.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ad SDK, which is not rebuilt here: it only logs the calls MainActivity makes.
 */
public class StartAppSDK {
    private static final String TAG = "StartAppSDK";

    public static void init(Context context, String appId, boolean returnAds) {
        Log.i(TAG, "init " + appId + " returnAds=" + returnAds);
    }

    public static void setUserConsent(Context context, String consentType, long timestamp, boolean enabled) {
        Log.i(TAG, "setUserConsent " + consentType + " " + timestamp + " " + enabled);
    }
}
