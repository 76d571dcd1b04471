/*
 * Stand-in for dkplayer's VideoViewManager (not served): holds the one VideoViewConfig; a default
 * one (system MediaPlayer, no progress memory) until the app sets its own.
 */
package com.dueeeke.videoplayer.player;

public class VideoViewManager {
    private static VideoViewConfig sConfig;

    public static void setConfig(VideoViewConfig config) {
        sConfig = config;
    }

    public static VideoViewConfig getConfig() {
        if (sConfig == null) {
            sConfig = VideoViewConfig.newBuilder().build();
        }
        return sConfig;
    }
}
