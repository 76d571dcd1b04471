package unnamed;

/**
 * Feature 2: controls what the device plays. States are UPnP TransportState strings ("PLAYING",
 * "PAUSED_PLAYBACK", "STOPPED", ...); times are "HH:MM:SS".
 */
public interface PlayerControl extends Feature {
    void play(PlayCallback cb);

    void pause(PlayCallback cb);

    void stop(PlayCallback cb);

    void seek(String target, PlayCallback cb);

    void setSpeed(String rate, PlayCallback cb);

    void setVolume(int volume, PlayCallback cb);

    int getVolume();

    String getState();

    void addStateListener(StateListener l);

    void removeStateListener(StateListener l);

    int getIndex();

    void playIndex(int index, PlayCallback cb);

    void next(PlayCallback cb);

    interface StateListener {
        void onStateChanged(String instanceId, String state);

        void onPositionChanged(String position, String duration);
    }
}
