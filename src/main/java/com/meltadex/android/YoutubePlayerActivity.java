package com.meltadex.android;

import a.b.g.a.u;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;

import app.invoice.YoutubeInitListener;

import c.e.a.a.a.b_2;
import c.e.a.a.a.c_2;
import c.e.a.a.a.g_2;
import c.e.a.a.a.h.o;
import c.e.a.a.a.h.q;

import com.google.android.youtube.player.YouTubePlayerView;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.vegantaram.android.invoice_free.R;

public class YoutubePlayerActivity extends b_2 {

    public YouTubePlayerView playerView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_player);

        playerView = (YouTubePlayerView) findViewById(R.id.youtube_player_view);

        String key = getResources().getString(R.string.youtube_api_key);
        YoutubeInitListener initListener = new YoutubeInitListener(this);
        // initialize the player with the API key
        u.c(key, "Developer key cannot be null or empty");
        playerView.d.b(playerView, key, initListener);
    }

    public static void initThumbnail(YouTubeThumbnailView thumbnailView, final Activity activity){

        String key = activity.getResources().getString(R.string.youtube_api_key);

        YouTubeThumbnailView.a_2 listener = new YouTubeThumbnailView.a_2() {
            @Override
            public void a(YouTubeThumbnailView youTubeThumbnailView, c_2 errorReason) {
                String errorMessage = "" + errorReason+"Youtube Initialization Failure";
            }

            @Override
            public void b(YouTubeThumbnailView youTubeThumbnailView, g_2 g) {
                String id = activity.getResources().getString(R.string.youtube_id);
                c.e.a.a.a.h.a_2 loader = (c.e.a.a.a.h.a_2) g;
                if (!loader.a()) {
                    throw new IllegalStateException("This YouTubeThumbnailLoader has been released");
                }
                o trImpl = (o) loader;
                try {
                    trImpl.f.c(id);
                }
                catch (RemoteException e) {

                    throw new IllegalStateException(e);
                }

                g_2.b_2 listener = new g_2.b_2() {};
                if (!loader.a()) {
                    throw new IllegalStateException("This YouTubeThumbnailLoader has been released");
                }
                loader.b = listener;
            }
        };

        YouTubeThumbnailView.b_2 loaderHolder = new YouTubeThumbnailView.b_2(thumbnailView, listener);
        thumbnailView.b = c.e.a.a.a.h.b_2.a_5.a(thumbnailView.getContext(), key, loaderHolder, loaderHolder);
        ((q) thumbnailView.b).g();

    }
}
