// Stand-in for the YouTube Android Player API (not served): no player service is on this device, so
// initialising a player answers onInitializationFailure(SERVICE_MISSING) and no video plays.
package com.google.android.youtube.player;

/** A player of videos by id. */
public interface YouTubePlayer {

    enum PlayerStyle { DEFAULT, MINIMAL, CHROMELESS }

    enum PlaybackStyle { DEFAULT }

    enum ErrorReason {
        EMBEDDING_DISABLED, BLOCKED_FOR_APP, NOT_PLAYABLE, NETWORK_ERROR, UNAUTHORIZED_OVERLAY, PLAYER_VIEW_TOO_SMALL,
        PLAYER_VIEW_NOT_VISIBLE, EMPTY_PLAYLIST, AUTOPLAY_DISABLED, USER_DECLINED_RESTRICTED_CONTENT,
        USER_DECLINED_HIGH_BANDWIDTH, UNEXPECTED_SERVICE_DISCONNECTION, INTERNAL_ERROR, UNKNOWN
    }

    /** What a player is initialised from (a fragment or view). */
    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    void cueVideo(String videoId);

    void loadVideo(String videoId);

    void play();

    void pause();

    void release();

    boolean isPlaying();

    void setFullscreen(boolean fullscreen);

    void setShowFullscreenButton(boolean show);

    void setPlayerStyle(PlayerStyle style);

    void setPlaybackStyle(PlaybackStyle style);

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);
}
