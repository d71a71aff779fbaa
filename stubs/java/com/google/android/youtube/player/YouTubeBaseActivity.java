// Plain stand-in for the YouTube Android Player API, which needs the YouTube app that this
// machine lacks. Only what the app calls.
package com.google.android.youtube.player;

import android.app.Activity;

/** The real one ties its players to the activity's life cycle; the stand-in players need nothing of it. */
public class YouTubeBaseActivity extends Activity {
}
