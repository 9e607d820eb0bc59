/*
 * Stand-in for the Yodo1 ad SDK, which no registry here serves: only the members the app calls. It
 * logs what it is asked and shows nothing.
 */
package com.yodo1.mas;

import android.app.Activity;
import android.util.Log;

public class Yodo1Mas {

    private static final String TAG = "Yodo1Mas";
    private static final Yodo1Mas instance = new Yodo1Mas();

    public static Yodo1Mas getInstance() {
        return instance;
    }

    public void showBannerAd(Activity activity) {
        Log.i(TAG, "banner ad on " + activity.getLocalClassName());
    }

    public void showInterstitialAd(Activity activity) {
        Log.i(TAG, "interstitial ad on " + activity.getLocalClassName());
    }
}
