package unnamed;

/**
 * Events of ConnectionManager: devices found and lost, the current device connected or
 * disconnected, and what the sessions report.
 */
public interface ManagerListener {
    void onDeviceAdded(Connection device);

    void onDeviceRemoved(Connection device);

    void onConnected(Connection device);

    void onDisconnected(Connection device);

    void onMessage(DeviceSession device, String url, boolean isAdTs);

    void onProtocolStateChanged(DeviceSession device, UpnpPlayer protocol, boolean isReady);

    void onStatusChanged(DeviceSession device, int code);

    void onProtocolAdded(DeviceSession device, UpnpPlayer protocol);

    void onProtocolRemoved(DeviceSession device, UpnpPlayer protocol);
}
