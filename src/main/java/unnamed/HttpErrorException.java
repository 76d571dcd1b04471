/*
 * Turns a Retrofit response into a checked exception whose message reads like "HTTP 404 Not
 * Found".
 */
package unnamed;

import retrofit2.Response;

public final class HttpErrorException extends Exception {
    public HttpErrorException(Response<?> response) {
        super("HTTP " + response.code() + " " + response.message());
        response.code();
        response.message();
    }
}
