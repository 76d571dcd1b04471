/*
 * Stand-in for dkplayer's ProgressManager (not served): where a VideoView keeps the position of
 * each url it stops, to start there next time.
 */
package com.dueeeke.videoplayer.player;

public abstract class ProgressManager {
    public abstract void saveProgress(String url, long progress);

    public abstract long getSavedProgress(String url);
}
