package unnamed;

/**
 * A device the phone can connect to. connect() starts its protocols and reports onConnected, which
 * makes ConnectionManager take it as the current device; disconnect() stops them and reports
 * onDisconnected.
 */
public abstract class Connection implements CastableConnection {
    protected DeviceCallback callback;
    private String label;

    public void setCallback(DeviceCallback callback) {
        this.callback = callback;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Returns the feature registered under type (see Feature), or null.
     */
    public abstract Feature getFeature(int type);

    public abstract void start();

    public abstract void stop();

    public abstract boolean isSameDevice(Connection connection);

    public void connect() {
        start();
        if (callback != null) {
            callback.onConnected(this);
        }
    }

    public void disconnect() {
        stop();
        if (callback != null) {
            callback.onDisconnected(this);
        }
    }

    /**
     * Called when the device is gone from the network.
     */
    public void release() {
        stop();
    }

    /**
     * Receiver of a connection's events; every method does nothing unless overridden.
     */
    public abstract static class DeviceCallback {
        public void onRemoved(Connection device) {
        }

        public void onConnected(Connection device) {
        }

        public void onDisconnected(Connection device) {
        }

        public void onMessage(DeviceSession device, String url, boolean isAdTs) {
        }

        public void onProtocolStateChanged(DeviceSession device, UpnpPlayer protocol, boolean isReady) {
        }

        public void onStatusChanged(DeviceSession device, int code) {
        }

        public void onProtocolAdded(DeviceSession device, UpnpPlayer protocol) {
        }

        public void onProtocolRemoved(DeviceSession device, UpnpPlayer protocol) {
        }

        public void onTypeChanged(DeviceSession device, String type, boolean fallback) {
        }

        public void onPrimaryChanged(DeviceSession device, UpnpPlayer protocol, boolean auto) {
        }
    }
}
