// Stand-in for the YouTube Android Player API, which no registry serves: only the members this
// app calls. It plays and fetches nothing.
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * The activity a YouTubePlayerView lives in.
 */
public class YouTubeBaseActivity extends Activity {
}
