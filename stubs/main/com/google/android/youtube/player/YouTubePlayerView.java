// Stand-in for the YouTube Android Player API (not served by any registry): the player view.
// There is no video engine here: the view shows the id of the loaded video, and a video plays
// for no time at all (loading, loaded, started and ended follow each other on the main thread).
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A view that hosts one player; initialize hands the player to the listener.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private final TextView label;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * An empty key cannot identify the app, so the player is refused.
     */
    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (developerKey == null || developerKey.isEmpty()) {
            handler.post(() -> listener.onInitializationFailure(this, YouTubeInitializationResult.INVALID_DEVELOPER_KEY));
        } else {
            handler.post(() -> listener.onInitializationSuccess(this, new Player(), false));
        }
    }

    private class Player implements YouTubePlayer {
        private PlayerStateChangeListener listener;
        private boolean fullscreen;
        private boolean showFullscreenButton;
        private PlayerStyle style = PlayerStyle.DEFAULT;

        /**
         * Only stored here, unlike the real player, which goes fullscreen, shows the button and
         * restyles itself.
         */
        @Override
        public void setFullscreen(boolean fullscreen) {
            this.fullscreen = fullscreen;
        }

        @Override
        public void setShowFullscreenButton(boolean show) {
            this.showFullscreenButton = show;
        }

        @Override
        public void setPlayerStyle(PlayerStyle style) {
            this.style = style;
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public void loadVideo(String videoId) {
            // Without a listener nothing is loaded here, unlike the real player, which loads the
            // video regardless.
            if (listener == null)
                return;
            listener.onLoading();
            if (videoId == null || videoId.isEmpty()) {
                handler.post(() -> listener.onError(ErrorReason.NOT_PLAYABLE));
                return;
            }
            label.setText(videoId);
            handler.post(() -> {
                listener.onLoaded(videoId);
                listener.onVideoStarted();
                listener.onVideoEnded();
            });
        }
    }
}
