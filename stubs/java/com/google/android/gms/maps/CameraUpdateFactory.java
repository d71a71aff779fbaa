// Plain stand-in for the Google Maps part of the Google Play services client, which needs the
// Google Play services app that this machine lacks. Only what the app calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    /**
     * Zoom is held to 2 through 21 whatever the map type, while the real map's limits depend on
     * the map type and the place shown.
     */
    static final float MIN_ZOOM = 2, MAX_ZOOM = 21;
    private static final double TILE_DP = 256;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(new CameraUpdate.Move() {
            public CameraPosition apply(CameraPosition current, float w, float h) {
                return new CameraPosition(latLng, clamp(zoom));
            }
        });
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate(new CameraUpdate.Move() {
            public CameraPosition apply(CameraPosition current, float w, float h) {
                return new CameraPosition(current.target, clamp(zoom));
            }
        });
    }

    /** Centres the bounds and takes the largest zoom at which they fit inside the padded map (Web Mercator). */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate(new CameraUpdate.Move() {
            public CameraPosition apply(CameraPosition current, float w, float h) {
                double x1 = bounds.southwest.longitude / 360 + 0.5, x2 = bounds.northeast.longitude / 360 + 0.5;
                double y1 = mercatorY(bounds.northeast.latitude), y2 = mercatorY(bounds.southwest.latitude);
                double zoomX = log2(Math.max(1, w - 2 * padding) / (TILE_DP * (x2 - x1)));
                double zoomY = log2(Math.max(1, h - 2 * padding) / (TILE_DP * (y2 - y1)));
                double yMid = (y1 + y2) / 2;
                double lat = Math.toDegrees(2 * Math.atan(Math.exp((0.5 - yMid) * 2 * Math.PI)) - Math.PI / 2);
                double lng = ((x1 + x2) / 2 - 0.5) * 360;
                return new CameraPosition(new LatLng(lat, lng), clamp((float) Math.min(zoomX, zoomY)));
            }
        });
    }

    /** 0 at the north edge of the world square, 1 at the south edge. */
    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }

    private static float clamp(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
