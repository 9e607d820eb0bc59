package es.tordatro.android.hangmanes.utils;

import android.app.Activity;

import com.yodo1.mas.Yodo1Mas;

/**
 * Asks the Yodo1 ad SDK for ads on an activity.
 */
public class AdsUtil {

    public void showYodo1AdBanner(Activity activity) {
        Yodo1Mas.getInstance().showBannerAd(activity);
    }

    public void showYodo1InterstitialAd(Activity activity) {
        Yodo1Mas.getInstance().showInterstitialAd(activity);
    }
}
