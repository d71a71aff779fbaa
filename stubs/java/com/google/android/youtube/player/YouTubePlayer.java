// Plain stand-in for the YouTube Android Player API, which needs the YouTube app that this
// machine lacks. Only what the app calls.
package com.google.android.youtube.player;

/** Nothing is played: the video, fullscreen state and look asked for are kept so that they can be read back. */
public class YouTubePlayer {
    public enum PlayerStyle {
        DEFAULT, MINIMAL
    }

    public interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    public interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    public interface OnFullscreenListener {
        void onFullscreen(boolean isFullscreen);
    }

    private String videoId;
    private boolean fullscreen;
    private boolean showFullscreenButton = true;
    private PlayerStyle playerStyle = PlayerStyle.DEFAULT;
    private OnFullscreenListener onFullscreenListener;

    YouTubePlayer() {
    }

    public void loadVideo(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoId() {
        return videoId;
    }

    /** The listener hears of each change. */
    public void setFullscreen(boolean fullscreen) {
        if (this.fullscreen == fullscreen) return;
        this.fullscreen = fullscreen;
        if (onFullscreenListener != null) onFullscreenListener.onFullscreen(fullscreen);
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public void setShowFullscreenButton(boolean show) {
        showFullscreenButton = show;
    }

    public boolean isShowingFullscreenButton() {
        return showFullscreenButton;
    }

    public void setPlayerStyle(PlayerStyle style) {
        playerStyle = style;
    }

    public PlayerStyle getPlayerStyle() {
        return playerStyle;
    }

    public void setOnFullscreenListener(OnFullscreenListener listener) {
        onFullscreenListener = listener;
    }
}
