/*
 * Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which no
 * registry serves and which plays through the YouTube app on a device. Written from the app's
 * calls (YoutubePlayerActivity, YoutubeInitListener, loginActivity, theBigShiftActivity,
 * SignUpDetailsFragment): the views show a placeholder and report initialization through the
 * listeners passed to initialize; nothing is streamed.
 */
package com.google.android.youtube.player;

/**
 * Reason passed to onInitializationFailure. This stand-in has no service to fail, so it never
 * reports a failure and declares no constant.
 */
public enum YouTubeInitializationResult {
}
