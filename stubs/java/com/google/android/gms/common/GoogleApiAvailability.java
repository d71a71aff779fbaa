// Plain stand-in for the Google Play services client, which needs the Google Play services app
// that this machine lacks. Only what the app calls.
package com.google.android.gms.common;

import android.content.Context;

/** The stand-in is always there, so the answer is SUCCESS. */
public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
