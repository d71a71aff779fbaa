// Plain stand-in for the Google Play services client, which needs the Google Play services app
// that this machine lacks. Only what the app calls.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

/** Hits are written to the log, not sent. */
public class Tracker {
    private static final String TAG = "Analytics";
    private final String name;
    private String screenName;

    Tracker(String name) {
        this.name = name;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> all = new TreeMap<>(hit);
        if (screenName != null) all.put("screen", screenName);
        Log.i(TAG, name + " hit (not sent): " + all);
    }
}
