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
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image of the video. The stand-in's image is a dark grey placeholder.
 */
public class YouTubeThumbnailView extends ImageView {

    public interface OnInitializedListener {
        void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader);

        void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult error);
    }

    public YouTubeThumbnailView(Context context) {
        this(context, null);
    }

    public YouTubeThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reports success at once with a loader for this view.
     */
    public void initialize(String developerKey, OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new Loader());
    }

    /**
     * Shows the placeholder for a video, then tells the listener (set before or right after
     * setVideo, as the loading finishes on a later turn of the main loop).
     */
    public class Loader implements YouTubeThumbnailLoader {

        public OnThumbnailLoadedListener listener;

        @Override
        public void setVideo(final String videoId) {
            setImageDrawable(new ColorDrawable(Color.DKGRAY));
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onThumbnailLoaded(YouTubeThumbnailView.this, videoId);
                    }
                }
            });
        }

        @Override
        public void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener) {
            this.listener = listener;
        }
    }
}
