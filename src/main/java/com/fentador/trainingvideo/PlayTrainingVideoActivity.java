/*
 * Plays one YouTube video full screen and closes itself when the video ends. onCreate reads the
 * video string from the "extra_data" intent extra and starts asynchronous player initialization
 * with this activity as the listener. onInitializationSuccess then loads that string and watches
 * for the end of playback. If initialization fails with a user-recoverable error, the error dialog
 * is shown under request code 1, and onActivityResult repeats initialization when that code comes
 * back.
 */
package com.fentador.trainingvideo;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.fentador.R;
import com.fentador.logging.Logger;

public class PlayTrainingVideoActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    private YouTubePlayerView playerView;
    String videoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, because Android only accepts window features before any
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try{
            setContentView(R.layout.activity_play_video);

            videoUrl =  getIntent().getStringExtra("extra_data");
            playerView = findViewById(R.id.youtube_view);
            // Initialization is asynchronous; videoUrl is set just above so it is ready when
            // onInitializationSuccess fires.
            playerView.initialize(getString(R.string.GOOGLE_API), PlayTrainingVideoActivity.this);
        }catch (Exception e){
            // An exception in this setup is only printed, so the activity stays open with whatever
            // was set up before the failure.
            e.printStackTrace();
        }


    }


    /**
     * Looks the player view up again by id instead of using the playerView field, and returns it
     * as the Provider that onActivityResult re-initializes.
     */
    private YouTubePlayer.Provider getPlayerView() {
        // Return the object representing the YouTubePlayerView
        return (YouTubePlayerView) findViewById(R.id.youtube_view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1)
            getPlayerView().initialize(getString(R.string.GOOGLE_API), this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // When wasRestored is true the player resumes its own saved state, so the video is loaded
        // only on a fresh start.
        if (!wasRestored) {
            Logger.logErrorTrace("videoUrl = " + videoUrl);
            player.loadVideo(videoUrl);
            player.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
            player.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                public void onLoading() {
                }

                public void onAdStarted() {
                }

                // When playback reaches its end, the activity closes and control returns to
                // whatever started it.
                public void onVideoEnded() {

            finish();

                }

                public void onVideoStarted() {
                }

                public void onLoaded(String arg0) {
                }

                public void onError(YouTubePlayer.ErrorReason arg0) {
                }
            });
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        if (result.isUserRecoverableError()) {
            result.getErrorDialog(this, 1).show();
        } else {
            Toast.makeText(this, result.toString(), Toast.LENGTH_LONG).show();
        }
    }
}
