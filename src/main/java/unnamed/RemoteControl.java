package unnamed;

/**
 * Playback control surface. updateProgress takes the current position and its maximum.
 */
public interface RemoteControl extends Feature {
    void onReset();

    void onPlay();

    void onPause();

    void onStop();

    void updateProgress(int process, int max);

    void onSizeChanged(int width, int height);

    void showControls();

    void hideControls();

    void refresh();

    void showMessage(String tag, String message);
}
