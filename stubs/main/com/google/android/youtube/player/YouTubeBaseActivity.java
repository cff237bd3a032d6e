// Stand-in for the YouTube Android Player API (not served by any registry): the base activity
// that hosts a YouTubePlayerView. Only what the app calls.
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * An activity that may host YouTubePlayerViews.
 */
public class YouTubeBaseActivity extends Activity {
}
