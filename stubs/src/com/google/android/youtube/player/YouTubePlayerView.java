// Stand-in for the YouTube Android Player API: a view whose player starts at once and, instead of
// playing, shows the id of the video it was given ("Playing <id>"); a tap on it stands for the
// player's full-screen button, and full screen goes to the listener.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class YouTubePlayerView extends TextView implements YouTubePlayer.Provider {
    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores apiKey and reports success before returning; the real view connects to the YouTube
     * service and reports later, maybe with failure.
     */
    public void initialize(String apiKey, YouTubePlayer.OnInitializedListener listener) {
        final Player player = new Player();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                player.setFullscreen(true);
            }
        });
        listener.onInitializationSuccess(this, player, false);
    }

    private class Player implements YouTubePlayer {
        private OnFullscreenListener fullscreenListener;

        @Override
        public void loadVideo(String videoId) {
            setText("Playing " + videoId);
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            if (fullscreenListener != null) {
                fullscreenListener.onFullscreen(fullscreen);
            }
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            fullscreenListener = listener;
        }
    }
}
