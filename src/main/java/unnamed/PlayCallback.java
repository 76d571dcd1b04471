package unnamed;

/**
 * Result of one command sent to the device. It may be called on a background thread.
 */
public interface PlayCallback<T> {
    void onSuccess(T result);

    void onError(String code, String msg);
}
