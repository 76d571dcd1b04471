package unnamed;

/**
 * Connect state changes of a CastDevice (0 idle, 1 pending, 2 connected, 3 failed).
 */
public interface DeviceListener {
    void onConnectStateChanged(CastDevice device, int state);
}
