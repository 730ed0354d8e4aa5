/*
 * Player state listener that starts playback as soon as a video has loaded; every other state
 * callback does nothing.
 */
package com.fentador.goodsreturn

import com.google.android.youtube.player.YouTubePlayer

public class YouTubePlayerListener(private val player: YouTubePlayer) : YouTubePlayer.PlayerStateChangeListener {
    override fun onLoading() {

    }

    override fun onLoaded(s: String) {
        player.play()
    }

    override fun onAdStarted() {

    }

    override fun onVideoEnded() {

    }

    override fun onVideoStarted() {

    }

    override fun onError(errorReason: YouTubePlayer.ErrorReason) {

    }
}
