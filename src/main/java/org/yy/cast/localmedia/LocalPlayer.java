/*
 * Common interface for the local and device-backed players; each reports state changes, metadata
 * and completion to the single PlayerListener set through setListener.
 */
package org.yy.cast.localmedia;

import org.yy.cast.localmedia.model.TCastLocalMedia;

public interface LocalPlayer {
    void seekTo(int position);
    int getBufferPercentage();
    int getCurrentPosition();
    int getDuration();
    int getState();
    void load(TCastLocalMedia media);
    void pause();
    void play();
    void setListener(LocalPlayer.PlayerListener listener);
    void stop(boolean notifyListeners);
    boolean hasNext();
    boolean hasPrevious();

    public interface PlayerListener {
        void onCompletion();

        void onMediaMetadataChanged(TCastLocalMedia media);

        void onPlaybackStateChanged(int state);
    }
}
