package com.fentador.goodsreturn

import com.google.android.youtube.player.YouTubePlayer

public class YouTubePlayerListener(private val player: YouTubePlayer) : YouTubePlayer.PlayerStateChangeListener {
    override fun a() {

    }

    /**
     * Only the loaded callback acts; all other state changes and errors are ignored.
     */
    override fun onLoaded(s: String) {
        player.c()
    }

    override fun b() {

    }

    override fun c() {

    }

    override fun d() {

    }

    override fun onError(errorReason: YouTubePlayer.ErrorReason) {

    }
}
