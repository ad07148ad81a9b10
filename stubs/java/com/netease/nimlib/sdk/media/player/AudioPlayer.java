package com.netease.nimlib.sdk.media.player;

import android.content.Context;

/**
 * Stand-in for the NIM SDK's voice player, a device that can't be had here: it plays no sound and only
 * keeps the state of playing the source it was given until it is stopped.
 */
public class AudioPlayer {
    private String dataSource;
    private boolean playing;

    public AudioPlayer(Context context) {
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    /** Starts playing on the given audio stream; a player without a source stays silent. */
    public void start(int audioStreamType) {
        playing = dataSource != null && !dataSource.isEmpty();
    }

    public void stop() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }
}
