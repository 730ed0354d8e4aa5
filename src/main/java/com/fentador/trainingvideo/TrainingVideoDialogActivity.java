/*
 * Plays one YouTube video in a window sized like a dialog, with a visible close control, and
 * outside taps do not dismiss it. The flow matches the full-screen player: onCreate reads the
 * "extra_data" string, sizes the window and starts asynchronous player initialization.
 * onInitializationSuccess loads the string and finishes the activity when playback ends. A
 * recoverable initialization failure shows a dialog under request code 1, and onActivityResult
 * re-initializes when that code returns.
 */
package com.fentador.trainingvideo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.fentador.R;

public class TrainingVideoDialogActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    private YouTubePlayerView playerView;
    String videoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try {
            setContentView(R.layout.activity_play_video);
            // Touches outside the window do not close it, so the imvClose control or the end of
            // the video are the ways out.
            this.setFinishOnTouchOutside(false);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.x = -10;
            // The height in pixels is the sum of two dimension resources; for example, if they
            // resolve to 300 and 50 px the window is 350 px tall, while the width fills the
            // screen.
            params.height = (int) (getResources().getDimension(R.dimen.dialog_min_width) + getResources().getDimension(R.dimen.dp_50));
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.y = -10;
            this.getWindow().setAttributes(params);
            // A transparent window background leaves only the layout's own content visible around
            // the player.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            videoUrl = getIntent().getStringExtra("extra_data");
            playerView = findViewById(R.id.youtube_view);
            playerView.initialize(getString(R.string.GOOGLE_API), TrainingVideoDialogActivity.this);

            LinearLayout imvBack = (LinearLayout) findViewById(R.id.imvClose);
            imvBack.setVisibility(View.VISIBLE);
            // The close control finishes the activity directly, without waiting for playback to
            // end.
            imvBack.setOnClickListener(v -> finish());


        } catch (Exception e) {
            // An exception anywhere above is only printed, so the window stays open with the steps
            // completed before the failure.
            e.printStackTrace();
        }


    }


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
        // The video is loaded only on a fresh start; a restored player keeps its own state.
        if (!wasRestored) {

            player.loadVideo(videoUrl);
            player.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
            player.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                public void onLoading() {
                }

                public void onAdStarted() {
                }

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
            // Request code 1 links this dialog's result to the re-initialization in
            // onActivityResult.
            result.getErrorDialog(this, 1).show();
        } else {
            Toast.makeText(this, result.toString(), Toast.LENGTH_LONG).show();
        }
    }
}
