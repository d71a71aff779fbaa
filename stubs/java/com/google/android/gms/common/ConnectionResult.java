// Plain stand-in for the Google Play services client, which needs the Google Play services app
// that this machine lacks. Only what the app calls.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
