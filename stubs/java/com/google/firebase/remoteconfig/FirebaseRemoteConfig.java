/*
 * Stand-in for the Firebase Remote Config SDK, which no registry here serves: only the members the
 * app calls. No server is asked: every value comes from the in-app defaults.
 */
package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;
    private final Map<String, Object> defaults = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void setDefaultsAsync(Map<String, Object> defaults) {
        this.defaults.clear();
        this.defaults.putAll(defaults);
    }

    /**
     * @return the default given for the key as a number, 0 when there is none
     */
    public long getLong(String key) {
        final Object value = defaults.get(key);
        if (value == null) {
            return 0;
        }
        return value instanceof Number ? ((Number) value).longValue()
                : Long.parseLong(value.toString());
    }
}
