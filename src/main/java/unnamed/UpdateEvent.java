package unnamed;

/**
 * A step of the app update (UpdateManager): 0 no newer version, 1 downloaded and ready to
 * install (payload: the apk path and the version's description), 2 checking, 3 downloading,
 * 4 failed.
 */
public class UpdateEvent {
    public int state;
    public TextSink payload;

    public UpdateEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public TextSink getPayload() {
        return payload;
    }

    public void setPayload(TextSink payload) {
        this.payload = payload;
    }
}
