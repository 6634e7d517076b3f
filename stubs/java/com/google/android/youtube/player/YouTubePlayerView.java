/*
 * Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which no
 * registry serves and which plays through the YouTube app on a device. Written from the app's
 * calls (YoutubePlayerActivity, YoutubeInitListener, loginActivity, theBigShiftActivity,
 * SignUpDetailsFragment): the views show a placeholder and report initialization through the
 * listeners passed to initialize; nothing is streamed.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A black placeholder that names the cued video.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    public final TextView placeholder;
    public String videoId;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        placeholder = new TextView(context);
        placeholder.setTextColor(Color.WHITE);
        placeholder.setGravity(Gravity.CENTER);
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Reports success at once with a player that shows the video it is given.
     */
    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new YouTubePlayer() {
            @Override
            public void cueVideo(String videoId) {
                YouTubePlayerView.this.videoId = videoId;
                placeholder.setText("YouTube video " + videoId);
            }
        }, false);
    }
}
