// Plain stand-in for the Google Maps part of the Google Play services client, which needs the
// Google Play services app that this machine lacks. Only what the app calls.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
