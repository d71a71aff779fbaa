// Plain stand-in for the Google Maps part of the Google Play services client, which needs the
// Google Play services app that this machine lacks. Only what the app calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** A move of the camera, worked out from where it is and the map's size in dp. */
public final class CameraUpdate {
    interface Move {
        CameraPosition apply(CameraPosition current, float widthDp, float heightDp);
    }

    final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }
}
