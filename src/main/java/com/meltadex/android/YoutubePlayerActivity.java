/*
 * Plays a video in a YouTubePlayerView, whose setup result goes to a YoutubeInitListener. Also
 * offers a static helper that other screens call to load a thumbnail of the configured video into
 * a YouTubeThumbnailView. Both paths read the API key from R.string.youtube_api_key. Both start
 * the library's asynchronous initialization and react only in the listener callbacks.
 */
package com.meltadex.android;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;

import app.invoice.YoutubeInitListener;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;

import com.google.android.youtube.player.YouTubePlayerView;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.vegantaram.android.invoice_free.R;

/**
 * The YouTube player view needs its hosting activity to extend YouTubeBaseActivity.
 */
public class YoutubePlayerActivity extends YouTubeBaseActivity {

    public YouTubePlayerView playerView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_player);

        playerView = (YouTubePlayerView) findViewById(R.id.youtube_player_view);

        String key = getResources().getString(R.string.youtube_api_key);
        YoutubeInitListener initListener = new YoutubeInitListener(this);
        // initialize the player with the API key
        playerView.initialize(key, initListener);
    }

    /**
     * Returns at once. The thumbnail appears later, once initialization succeeds and the loader
     * has fetched the image. The activity is used only to look up the key and video id resources.
     */
    public static void initThumbnail(YouTubeThumbnailView thumbnailView, final Activity activity){

        String key = activity.getResources().getString(R.string.youtube_api_key);

        YouTubeThumbnailView.OnInitializedListener listener = new YouTubeThumbnailView.OnInitializedListener() {
            @Override
            public void onInitializationFailure(YouTubeThumbnailView youTubeThumbnailView, YouTubeInitializationResult errorReason) {
                String errorMessage = "" + errorReason+"Youtube Initialization Failure";
            }

            @Override
            public void onInitializationSuccess(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader g) {
                // The video id comes from resources. The loader fetches that video's thumbnail
                // into the view it was created for.
                String id = activity.getResources().getString(R.string.youtube_id);
                g.setVideo(id);
                YouTubeThumbnailLoader.OnThumbnailLoadedListener listener = new YouTubeThumbnailLoader.OnThumbnailLoadedListener() {
                    @Override
                    public void onThumbnailLoaded(YouTubeThumbnailView youTubeThumbnailView, String videoId) {
                    }

                    @Override
                    public void onThumbnailError(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader.ErrorReason errorReason) {
                    }
                };
                // Both loaded and error callbacks are empty, so the view is simply left as it is
                // after either outcome.
                g.setOnThumbnailLoadedListener(listener);
            }
        };

        // Initialization is asynchronous; the listener above runs on completion and keeps a
        // reference to the activity until then.
        thumbnailView.initialize(key, listener);

    }
}
