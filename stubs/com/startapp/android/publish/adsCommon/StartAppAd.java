/*
 * showAd here only logs; the real SDK displays an interstitial ad.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ad SDK's interstitial, which is not rebuilt here: showAd() only logs the call.
 */
public class StartAppAd {
    private static final String TAG = "StartAppAd";

    public StartAppAd(Context context) {
    }

    public void showAd() {
        Log.i(TAG, "showAd");
    }
}
