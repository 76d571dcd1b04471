package unnamed;

/**
 * Posted when the login state changes: code 0 after a login, 1 after a logout or an expired token.
 */
public class LoginEvent {
    public int code;

    public LoginEvent(int code) {
        this.code = code;
    }
}
