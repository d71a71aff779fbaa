// Plain stand-in for the YouTube Android Player API, which needs the YouTube app that this
// machine lacks. Only what the app calls.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    DEVELOPER_KEY_INVALID
}
