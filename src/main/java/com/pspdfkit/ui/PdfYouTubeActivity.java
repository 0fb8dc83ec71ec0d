/*
 * Plays a YouTube video described by a MediaUri passed in the launching intent. onCreate reads the
 * URI and an API key, then starts asynchronous player initialization with this activity as
 * listener. The player later calls onInitializationSuccess or onInitializationFailure. On success
 * the progress bar is hidden and, unless the player state was restored, the video named by the
 * URI's v query parameter is loaded or cued at the configured offset.
 */
package com.pspdfkit.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.pspdfkit.R_2;
import com.pspdfkit.internal.O9_2;
import com.pspdfkit.media.MediaLinkUtils;
import com.pspdfkit.media.MediaUri;

/**
 * This internal class is used to play embedded YouTube videos.
 */
public class PdfYouTubeActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    /** This is the {@link com.pspdfkit.media.MediaUri} of the link to play. */
    public final static String ARG_MEDIA_URI = "Nutrient.MediaURI";

    /**
     * Set in onCreate before initialization starts, so the success callback can read it.
     */
    private MediaUri mediaUri;

    ProgressBar playerProgressBar;

    YouTubePlayerView playerView;

    MediaLinkUtils.VideoSettings videoSettings;

    @Override
    public void onCreate(Bundle inst) {
        super.onCreate(inst);
        setContentView(R_2.layout.pspdf__you_tube_activity);

        mediaUri = getIntent().getParcelableExtra(ARG_MEDIA_URI);
        playerProgressBar = findViewById(R_2.id.pspdf__youtube_progressbar);
        playerView = findViewById(R_2.id.pspdf__youtube_player);
        String apiKey = O9_2.h().a(this);
        if (apiKey != null) {
            // The outcome arrives later through this activity's listener callbacks, not
            // synchronously.
            playerView.initialize(apiKey, this);
        } else {
            finish(); // There is no Google Developer API Key set. We can not continue.
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
        Toast.makeText(getApplicationContext(), "YouTubeAPI Initialization Failed.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        if (playerProgressBar != null) {
            playerProgressBar.setVisibility(View.GONE);
        }
        // A restored player keeps its earlier video, so nothing is loaded again.
        if (!wasRestored) {
            videoSettings = mediaUri.getVideoSettingsFromOptions();
            String videoId = mediaUri.getParsedUri().getQueryParameter("v");
            // The offset is given in seconds, the player expects milliseconds.
            if (videoSettings.autoplay) {
                // An offset of 30 becomes 30000 ms; loadVideo starts playback, while cueVideo
                // waits for the user to press play.
                youTubePlayer.loadVideo(videoId, videoSettings.offset * 1000);
            } else {
                youTubePlayer.cueVideo(videoId, videoSettings.offset * 1000);
            }
        }
    }
}
