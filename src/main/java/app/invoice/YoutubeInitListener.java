package app.invoice;

import android.app.Activity;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.vegantaram.android.invoice_free.R;

/**
 * Player callback of YoutubePlayerActivity: once the player is ready it cues the app's video
 * (R.string.youtube_id); a failure is shown as a toast.
 */
public class YoutubeInitListener implements YouTubePlayer.OnInitializedListener {

    public Activity activity;

    public YoutubeInitListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // a restored player keeps the video it had
        if (!wasRestored) {
            player.cueVideo(activity.getResources().getString(R.string.youtube_id));
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult error) {
        Toast.makeText(activity, "" + error + " Youtube Initialization Failure", Toast.LENGTH_LONG).show();
    }
}
