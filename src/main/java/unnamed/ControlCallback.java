package unnamed;

/**
 * Result of one remote-control command (key, text or shell command).
 */
public interface ControlCallback {
    void onNotSupported();

    void onFailed();

    void onSuccess();
}
