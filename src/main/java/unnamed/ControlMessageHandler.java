package unnamed;

/**
 * Registered by the application on ConnectionManager; it logs the messages the devices send.
 */
public class ControlMessageHandler extends ManagerListenerAdapter {
    @Override
    public void onMessage(DeviceSession device, String url, boolean isAdTs) {
        LogUtil.i("message from " + device.getDeviceIp() + ": " + url + (isAdTs ? " (ad)" : ""));
    }
}
