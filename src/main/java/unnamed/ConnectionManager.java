/*
 * Keeps the singleton registry of discovered devices, the one currently connected, and the
 * listeners told about both. The scanner reports UpnpPlayer protocols to deviceListener, which
 * groups them into DeviceSession objects by matching the protocol id against each session's IP.
 * Each session reports its events to deviceCallback, which updates devices and activeDevice under
 * the instance monitor and forwards every event to the listeners. The listener list has its own
 * lock and is copied before each use, so listener callbacks are made after both locks are
 * released. getInstance returns null until initialize has run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ConnectionManager {
    public static ConnectionManager instance;
    /**
     * This zero-length array serves only as the monitor for listeners, so listener bookkeeping and
     * device bookkeeping use different locks.
     */
    public final byte[] lock = new byte[0];
    public DlnaScanner scanner;
    public List<Connection> devices;
    public List<ManagerListener> listeners;
    /**
     * This flag is read and written without a lock; startScan and stopScan use it to ignore
     * repeated calls with a warning.
     */
    public boolean scanning = false;
    /**
     * Set by onConnected and cleared when a matching device disconnects or is removed.
     */
    public Connection activeDevice;
    /**
     * A protocol whose id matches an existing session is added to that session; otherwise it
     * creates a new session, which is registered and announced.
     */
    public DeviceCallback deviceListener = new DeviceCallback() {
        @Override
        public void onDeviceRemoved(UpnpPlayer protocol) {
            // A null protocol, or one whose session is not found, is ignored; removal only
            // detaches the protocol from its session.
            if (protocol == null) return;
            DeviceSession session = lookupDevice(protocol.getId());
            if (session != null) {
                session.removeProtocol(protocol);
            }
        }

        @Override
        public void onDeviceAdded(UpnpPlayer protocol) {
            LogUtil.d("handleProtocolFound ip=" + protocol.getId() + ",name=" + protocol.getLabel());
            DeviceSession device = lookupDevice(protocol.getId());
            if (device != null) {
                device.addProtocol(protocol);
            } else {
                device = new DeviceSession(protocol);
                // Wiring deviceCallback before the session is listed means its connection, status
                // and removal events reach the manager.
                device.setCallback(deviceCallback);
                // Only the list change is locked; listeners are notified after the lock is
                // released.
                synchronized (ConnectionManager.this) {
                    devices.add(device);
                }
                notifyListeners(device);
            }
        }
    };
    /**
     * Receives events from every registered connection; removal and connection changes first
     * update devices and activeDevice under the instance monitor, then each event goes to a
     * snapshot of the listeners.
     */
    public Connection.DeviceCallback deviceCallback = new Connection.DeviceCallback() {
        @Override
        public void onRemoved(Connection device) {
            device.setCallback(null);
            synchronized (ConnectionManager.this) {
                devices.remove(device);
                // isSameDevice, not reference identity, decides whether the removed device was the
                // active one.
                if (activeDevice != null && activeDevice.isSameDevice(device)) {
                    activeDevice = null;
                }

            }
            List<ManagerListener> listener;
            synchronized (lock) {
                // Copying under the lock lets a listener add or remove listeners during its
                // callback without disturbing this loop, and keeps the lock free while listener
                // code runs.
                listener = new ArrayList<>(listeners);
            }

            for (ManagerListener l : listener) {
                l.onDeviceRemoved(device);
            }
        }

        @Override
        public void onConnected(Connection device) {
            synchronized (ConnectionManager.this) {
                activeDevice = device;
            }
            List<ManagerListener> list;
            synchronized (lock) {
                list = new ArrayList<>(listeners);
            }

            for (ManagerListener l : list) {
                l.onConnected(device);
            }
        }

        @Override
        public void onDisconnected(Connection device) {
            // activeDevice is cleared only when it matches the disconnected device; listeners are
            // told either way.
            if (device == null) return;
            synchronized (ConnectionManager.this) {
                if (activeDevice != null && activeDevice.isSameDevice(device)) {
                    activeDevice = null;
                }
            }
            List<ManagerListener> list;
            synchronized (lock) {
                list = new ArrayList<>(listeners);
            }

            for (ManagerListener l : list) {
                l.onDisconnected(device);
            }
        }

        @Override
        public void onMessage(DeviceSession device, String url, boolean isAdTs) {
            List<ManagerListener> list;
            synchronized (lock) {
                list = new ArrayList<>(listeners);
            }

            for (ManagerListener l : list) {
                l.onMessage(device, url, isAdTs);
            }
        }

        @Override
        public void onProtocolStateChanged(DeviceSession device, UpnpPlayer playing, boolean isReady) {
            List<ManagerListener> list;
            synchronized (lock) {
                list = new ArrayList<>(listeners);
            }

            for (ManagerListener listener : list) {
                listener.onProtocolStateChanged(device, playing, isReady);
            }

        }

        @Override
        public void onStatusChanged(DeviceSession device, int code) {
            List<ManagerListener> list;
            synchronized (lock) {
                list = new ArrayList<>(listeners);
            }

            for (ManagerListener l : list) {
                l.onStatusChanged(device, code);
            }
        }

        @Override
        public void onProtocolAdded(DeviceSession device, UpnpPlayer playing) {
            List<ManagerListener> list;
            synchronized (lock) {
                list = new ArrayList<>(listeners);
            }

            for (ManagerListener l : list) {
                l.onProtocolAdded(device, playing);
            }
        }

        @Override
        public void onProtocolRemoved(DeviceSession device, UpnpPlayer playing) {
            List<ManagerListener> list;
            synchronized (lock) {
                list = new ArrayList<>(listeners);
            }

            for (ManagerListener l : list) {
                l.onProtocolRemoved(device, playing);
            }
        }
    };

    public ConnectionManager() {
        // BackgroundTasks is set up here and released by destroy.
        BackgroundTasks.init();
        devices = new ArrayList<>();
        listeners = new ArrayList<>();
        scanner = new DlnaScanner();
    }

    public static ConnectionManager getInstance() {
        return instance;
    }

    public static void initialize() {
        if (instance == null) {
            instance = new ConnectionManager();
        }
    }

    /**
     * Registers a connection directly, bypassing protocol grouping; its callback is wired before
     * it becomes visible in devices.
     */
    public void addDevice(Connection device) {
        device.setCallback(deviceCallback);
        synchronized (this) {
            devices.add(device);
        }
        notifyListeners(device);
    }

    public final void releaseScanner() {
        scanner.clearDevices();
    }

    /**
     * Stops a running scan (or logs a warning if none is running), then releases the background
     * tasks; the singleton instance itself is left in place.
     */
    public void destroy() {
        stopScan();
        BackgroundTasks.release();
    }

    /**
     * A linear search that skips Connection types other than DeviceSession and returns null on no
     * match; callers pass protocol ids, so ids and session IPs must be written the same way to
     * match.
     */
    public final synchronized DeviceSession lookupDevice(String ip) {
        for (Connection session : devices) {
            if (session instanceof DeviceSession) {
                DeviceSession deviceSession = (DeviceSession) session;
                if (deviceSession.getDeviceIp().equals(ip)) {
                    return deviceSession;
                }
            }
        }

        return null;
    }

    public synchronized Connection getCurrentDevice() {
        return activeDevice;
    }

    /**
     * Returns the live list rather than a copy; code iterating it must synchronize on the manager,
     * as the writers here do.
     */
    public synchronized List<Connection> getDevices() {
        return devices;
    }

    public final void notifyListeners(Connection device) {
        List<ManagerListener> list;
        synchronized (lock) {
            list = new ArrayList<>(listeners);
        }

        for (ManagerListener l : list) {
            l.onDeviceAdded(device);
        }
    }

    public void addListener(ManagerListener l) {
        synchronized (lock) {
            listeners.add(l);
        }
    }

    public void startScan() {
        // Repeated starts are logged and ignored, so the scanner receives deviceListener only once
        // per scan.
        if (scanning) {
            LogUtil.w("try to scan when scanning");
        } else {
            scanning = true;
            scanner.startScan(deviceListener);
        }
    }

    public void stopScan() {
        if (!scanning) {
            LogUtil.w("try to stop scan when not scanning");
        } else {
            // Stopping also clears the scanner's device list through releaseScanner.
            scanning = false;
            scanner.stopScan();
            releaseScanner();
        }
    }

    public void removeListener(ManagerListener l) {
        synchronized (lock) {
            listeners.remove(l);
        }
    }
}
