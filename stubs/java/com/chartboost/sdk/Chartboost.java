/*
 * Stand-in for the Chartboost ad SDK, which no registry here serves: only the members the app
 * calls. It logs what it is asked and shows nothing; nothing is downloaded, so only what was asked
 * for is cached, each location with its ad type.
 */
package com.chartboost.sdk;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Chartboost {

    private static final String TAG = "Chartboost";
    private static final String INTERSTITIAL = "interstitial";
    private static final String REWARDED_VIDEO = "rewarded video";
    private static final Map<String, String> cached = new HashMap<>();

    public static void cacheRewardedVideo(String location) {
        Log.i(TAG, "cache " + REWARDED_VIDEO + " " + location);
        cached.put(location, REWARDED_VIDEO);
    }

    public static boolean hasInterstitial(String location) {
        return INTERSTITIAL.equals(cached.get(location));
    }

    public static void showInterstitial(String location) {
        Log.i(TAG, "show " + INTERSTITIAL + " " + location);
    }

    /**
     * @return true if an ad on screen was closed; none is ever shown
     */
    public static boolean onBackPressed() {
        return false;
    }
}
