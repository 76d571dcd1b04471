/*
 * Each of the nine ManagerListener methods has an empty body. An instance registered as is
 * therefore receives device, connection, message, protocol and status events and does nothing with
 * them.
 */
package unnamed;

/**
 * ManagerListener that ignores every event; subclasses override the ones they need.
 */
public class ManagerListenerAdapter implements ManagerListener {
    @Override
    public void onDeviceAdded(Connection device) {
    }

    @Override
    public void onDeviceRemoved(Connection device) {
    }

    @Override
    public void onConnected(Connection device) {
    }

    @Override
    public void onDisconnected(Connection device) {
    }

    @Override
    public void onMessage(DeviceSession device, String url, boolean isAdTs) {
    }

    @Override
    public void onProtocolStateChanged(DeviceSession device, UpnpPlayer protocol, boolean isReady) {
    }

    @Override
    public void onStatusChanged(DeviceSession device, int code) {
    }

    @Override
    public void onProtocolAdded(DeviceSession device, UpnpPlayer protocol) {
    }

    @Override
    public void onProtocolRemoved(DeviceSession device, UpnpPlayer protocol) {
    }
}
