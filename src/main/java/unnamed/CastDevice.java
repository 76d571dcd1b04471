package unnamed;

/**
 * A TV reached at one IP over a protocol of its own. Connect state: 0 idle, 1 pending, 2
 * connected, 3 failed; every change is reported to the listener.
 */
public abstract class CastDevice {
    public String ip;
    public DeviceListener listener;
    public int connectState = 0;

    public CastDevice(String ip, DeviceListener listener) {
        this.ip = ip;
        this.listener = listener;
    }

    public String getIp() {
        return ip;
    }

    public synchronized int getConnectState() {
        return connectState;
    }

    public void setConnectState(int state) {
        synchronized (this) {
            if (connectState == state) {
                return;
            }
            connectState = state;
        }
        if (listener != null) {
            listener.onConnectStateChanged(this, state);
        }
    }

    public boolean isConnected() {
        return getConnectState() == 2;
    }

    public abstract void connect();

    public abstract void disconnect();
}
