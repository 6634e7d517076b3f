/*
 * Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which no
 * registry serves and which plays through the YouTube app on a device. Written from the app's
 * calls (YoutubePlayerActivity, YoutubeInitListener, loginActivity, theBigShiftActivity,
 * SignUpDetailsFragment): the views show a placeholder and report initialization through the
 * listeners passed to initialize; nothing is streamed.
 */
package com.google.android.youtube.player;

/**
 * A player handed out by YouTubePlayerView.initialize.
 */
public interface YouTubePlayer {

    /**
     * Loads the video's placeholder without playing it.
     */
    void cueVideo(String videoId);

    /**
     * Something that can initialize a player: YouTubePlayerView.
     */
    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult error);
    }
}
