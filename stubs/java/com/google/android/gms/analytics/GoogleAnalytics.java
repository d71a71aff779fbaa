// Plain stand-in for the Google Play services client, which needs the Google Play services app
// that this machine lacks. Only what the app calls.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics(context.getApplicationContext());
        return instance;
    }

    /** configResId names the tracker's configuration; its resource name labels the logged hits. */
    public Tracker newTracker(int configResId) {
        String name;
        try {
            name = context.getResources().getResourceEntryName(configResId);
        } catch (RuntimeException e) {
            name = "tracker";
        }
        // The stub reads nothing from the configuration resource and only uses its name, unlike
        // the real client, which loads the tracker's settings from that XML.
        return new Tracker(name);
    }
}
