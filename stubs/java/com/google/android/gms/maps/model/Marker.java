// Plain stand-in for the Google Maps part of the Google Play services client, which needs the
// Google Play services app that this machine lacks. Only what the app calls.
package com.google.android.gms.maps.model;

import java.util.Collection;

/** A marker on a map; at most one marker of a map shows its info window. */
public final class Marker {
    private final Collection<Marker> map;
    private LatLng position;
    private final String title;
    private String snippet;
    private boolean infoWindowShown;

    /** Used by GoogleMap.addMarker: map is the map's own list of markers. */
    public Marker(Collection<Marker> map, MarkerOptions options) {
        if (options.position == null) throw new IllegalArgumentException("no position");
        this.map = map;
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void showInfoWindow() {
        for (Marker other : map) other.infoWindowShown = false;
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        infoWindowShown = false;
        map.remove(this);
    }
}
