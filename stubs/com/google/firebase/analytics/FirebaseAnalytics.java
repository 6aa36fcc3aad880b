package com.google.firebase.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the analytics service (none here): keeps the user properties that are set. */
public class FirebaseAnalytics {

    public static FirebaseAnalytics instance;
    public final Map<String, String> properties = new HashMap<>();

    public static FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /** Sets a user property. */
    public void a(String name, String value) {
        properties.put(name, value);
    }
}
