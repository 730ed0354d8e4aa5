// Stand-in for the YouTube Android Player API (not served): no player service is on this device, so
// initialising a player answers onInitializationFailure(SERVICE_MISSING) and no video plays.
package com.google.android.youtube.player;

import android.app.Activity;

/** The activity a YouTubePlayerView lives in. */
public class YouTubeBaseActivity extends Activity {
}
