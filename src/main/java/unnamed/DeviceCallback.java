package unnamed;

/**
 * DlnaScanner's report of a MediaRenderer found or lost on the network.
 */
public interface DeviceCallback {
    void onDeviceAdded(UpnpPlayer player);

    void onDeviceRemoved(UpnpPlayer player);
}
