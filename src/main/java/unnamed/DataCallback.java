package unnamed;

/**
 * Receives the data of one request, or its error code and message.
 */
public interface DataCallback<T> {

    void onSuccess(T data);

    void onError(int code, String msg);
}
