package unnamed;

/**
 * The result of one repository request: the data on success, or a message on failure (the
 * repositories drop the numeric code that BaseSubscriber reports).
 */
public interface RequestCallback<T> {
    void onSuccess(T result);

    void onError(String message);
}
