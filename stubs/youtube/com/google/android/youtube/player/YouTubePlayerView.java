/*
 * Stand-in for the YouTube Android Player API's YouTubePlayerView (a player, not served). It
 * renders nothing; its player goes through the states that a real one reports, on the main
 * thread: a cued video loads, or fails as NOT_PLAYABLE when its code is not an 11-character
 * YouTube id; play() starts it, and it ends after VIDEO_LENGTH_MS.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    static final long VIDEO_LENGTH_MS = 10000;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(final String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (developerKey == null || developerKey.isEmpty()) {
                    listener.onInitializationFailure(YouTubePlayerView.this, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
                } else {
                    listener.onInitializationSuccess(YouTubePlayerView.this, new Player(), false);
                }
            }
        });
    }

    private class Player implements YouTubePlayer {

        private PlaybackEventListener playback;
        private PlayerStateChangeListener state;

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            playback = listener;
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            state = listener;
        }

        @Override
        public void cueVideo(final String videoId) {
            // A new video replaces whatever was loading or playing.
            handler.removeCallbacksAndMessages(null);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    state.onLoading();
                    if (videoId != null && videoId.matches("[A-Za-z0-9_-]{11}")) {
                        state.onLoaded(videoId);
                    } else {
                        state.onError(ErrorReason.NOT_PLAYABLE);
                    }
                }
            });
        }

        @Override
        public void play() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    state.onVideoStarted();
                    playback.onPlaying();
                }
            });
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playback.onStopped();
                    state.onVideoEnded();
                }
            }, VIDEO_LENGTH_MS);
        }
    }
}
