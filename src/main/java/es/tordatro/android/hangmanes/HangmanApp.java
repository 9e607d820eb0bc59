/*
 * Keeps the running Application reachable from static code, registers in-app Remote Config
 * defaults when the app starts, and turns screen views and events into Firebase Analytics events.
 */
package es.tordatro.android.hangmanes;

import android.app.Application;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's Application: sends screens and events to analytics and gives Remote Config its
 * in-app defaults.
 */
public class HangmanApp extends Application {

    private static HangmanApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // The field is set only here, so getInstance returns null until the platform has run
        // onCreate.
        instance = this;

        // One interstitial every 3 games unless Remote Config says otherwise.
        final Map<String, Object> defaults = new HashMap<>();
        // A Long value, so a long read of rounds_between_ads gets 3 when no fetched value
        // overrides it.
        defaults.put("rounds_between_ads", 3L);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(defaults);
    }

    public static HangmanApp getInstance() {
        return instance;
    }

    public void trackScreenView(String screenName) {
        final Bundle bundle = new Bundle();
        bundle.putString("screen_name", screenName);
        FirebaseAnalytics.getInstance(this).logEvent("screen_view", bundle);
    }

    /**
     * The category becomes the analytics event name, while action and label go in as its
     * parameters.
     */
    public void trackEvent(String category, String action, String label) {
        final Bundle bundle = new Bundle();
        bundle.putString("action", action);
        bundle.putString("label", label);
        FirebaseAnalytics.getInstance(this).logEvent(category, bundle);
    }
}
