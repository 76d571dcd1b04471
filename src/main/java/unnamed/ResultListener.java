/*
 * Callback with two outcomes: onError receives an ErrorInfo, onResult the Request with its
 * Response.
 */
package unnamed;

public interface ResultListener {
    void onError(ErrorInfo errorInfo);
    void onResult(Request<?> request, Response result);
}
