package unnamed;

/**
 * Remote control of the TV: keys and text (feature 4) and the touch pad and web page commands of
 * the TV app (feature 3). A remote that cannot do a command reports onNotSupported, or ignores a
 * pointer command.
 */
public interface RemoteControl extends Feature {
    default void sendKey(int keyCode, ControlCallback callback) {
        if (callback != null) {
            callback.onNotSupported();
        }
    }

    default void sendText(String text, ControlCallback callback) {
        if (callback != null) {
            callback.onNotSupported();
        }
    }

    default void sendCommand(String command, ControlCallback callback) {
        if (callback != null) {
            callback.onNotSupported();
        }
    }

    /**
     * The feature that handles keyCode, or null when this remote does not.
     */
    default Feature getKeyHandler(int keyCode) {
        return null;
    }

    default void sendMotion(int x, int y) {
    }

    default void sendMotionDown() {
    }

    default void sendMotionUp() {
    }

    default void sendMouseMove(int x, int y) {
    }

    default void sendSingleTap() {
    }

    default void sendBack() {
    }

    default void sendForward() {
    }

    default void sendQuit() {
    }

    default void sendWebCast(String url, String title) {
    }

    default void refresh() {
    }
}
