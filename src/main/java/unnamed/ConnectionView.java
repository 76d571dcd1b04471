package unnamed;

/**
 * View callbacks for connection events; connect and disconnect pass the client id.
 */
public interface ConnectionView extends BaseView {
    public void onStatus(String s);

    public void onRequest(String id, AppState state, int reason);

    public void onMessage(String message);

    public void onConnected(String clientId);

    public void onDisconnected(String clientId);
}
