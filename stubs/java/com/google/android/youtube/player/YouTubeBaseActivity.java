/*
 * Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which no
 * registry serves and which plays through the YouTube app on a device. Written from the app's
 * calls (YoutubePlayerActivity, YoutubeInitListener, loginActivity, theBigShiftActivity,
 * SignUpDetailsFragment): the views show a placeholder and report initialization through the
 * listeners passed to initialize; nothing is streamed.
 */
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * The activity a YouTubePlayerView lives in.
 */
public class YouTubeBaseActivity extends Activity {
}
