package unnamed;

import org.yy.cast.main.me.api.bean.User;

/**
 * Result of a profile change: code 4 done (body holds the changed user), 5 unknown error,
 * 6 nickname too long, 7 illegal characters, 8 nickname unavailable.
 */
public class ModifyEvent {
    public int code;
    public User body;

    public ModifyEvent(int code, User body) {
        this.code = code;
        this.body = body;
    }
}
