/*
 * Stand-in for the YouTube Android Player API's YouTubeBaseActivity (a player, not served): the
 * activity that hosts a YouTubePlayerView. The stand-in player needs nothing from it.
 */
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
