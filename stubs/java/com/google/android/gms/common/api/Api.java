// Plain stand-in for the Google Play services client, which needs the Google Play services app
// that this machine lacks. Only what the app calls.
package com.google.android.gms.common.api;

/** Names a service a GoogleApiClient can be built with. */
public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
