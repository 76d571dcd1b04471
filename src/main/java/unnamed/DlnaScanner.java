/*
 * Discovers UPnP MediaRenderer devices with one MediaController and reports them to a callback as
 * UpnpPlayer objects. startScan and stopScan flip a synchronized scanning flag and set or clear
 * the callback on the caller's thread. Each then submits startTask or stopTask through
 * BackgroundTasks and cancels a still-pending task of the opposite kind. Both tasks recheck the
 * flag when they run, so a task made stale by a later call does nothing. Device events are read
 * against the current callback, so events that arrive after stopScan are dropped.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import java.util.concurrent.Future;

import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.UPnP;
import org.cybergarage.upnp.device.DeviceChangeListener;
import org.cybergarage.upnp.std.av.controller.MediaController;

/**
 * DLNA Scanner，用于搜索局域网内的DLNA设备.
 */
public class DlnaScanner {

    /**
     * The same controller is used by both tasks and is handed to every UpnpPlayer created here.
     */
    public MediaController controller = new MediaController();
    /**
     * Read by background tasks and listener threads, so the scanning flag and the callback are
     * only accessed through the synchronized getters and setters.
     */
    public boolean scanning = false;
    public DeviceCallback callback;
    public Future stopFuture;
    public Future scanFuture;
    private DeviceChangeListener deviceListener;

    public DlnaScanner() {
        UPnP.getXMLParser();
    }

    public void clearDevices() {
        controller.clearDeviceList();
    }

    public final synchronized DeviceCallback getCallback() {
        return callback;
    }

    public final synchronized boolean isScanning() {
        return scanning;
    }

    public void startScan(DeviceCallback callback) {
        LogUtil.d("start scan");
        // A start while already scanning is ignored, and the existing callback stays in place.
        if (isScanning()) {
            return;
        }
        setScanning(true);
        setCallback(callback);
        // 取消尚未完成的停止任务
        if (stopFuture != null && !stopFuture.isDone()) {
            stopFuture.cancel(true);
            stopFuture = null;
        }
        scanFuture = BackgroundTasks.submit(startTask);
    }

    public final synchronized void setCallback(DeviceCallback callback) {
        this.callback = callback;
    }

    public final synchronized void setScanning(boolean scanning) {
        this.scanning = scanning;
    }

    public void stopScan() {
        LogUtil.d("stop scan");
        if (!isScanning()) {
            return;
        }
        setScanning(false);
        // The callback is cleared before the stop task runs, so device events that arrive in
        // between reach no one.
        setCallback(null);

        if (scanFuture != null && !scanFuture.isDone()) {
            scanFuture.cancel(true);
            scanFuture = null;
        }
        stopFuture = BackgroundTasks.submit(stopTask);
    }

    public Runnable stopTask = new Runnable() {
        @Override
        public void run() {
            // If a new scan has started since this task was queued, the controller is left
            // running.
            if (isScanning()) {
                return;
            }
            controller.stop();
        }
    };

    public Runnable startTask = new Runnable() {

        @Override
        public void run() {
            // A start task that runs after stopScan has cleared the flag does nothing.
            if (!isScanning()) {
                return;
            }
            // The previous listener is removed first, so repeated scans never register two
            // listeners on the controller.
            if (deviceListener != null) {
                controller.removeDeviceChangeListener(deviceListener);
            }
            deviceListener =
                    new DeviceChangeListener() {
                        @Override
                        public void deviceAdded(Device dev) {
                            LogUtil.d("Device was added, device name:"
                                    + dev.getFriendlyName() + ",location="
                                    + dev.getLocation());
                            // Only MediaRenderer devices with a host in their location URI are
                            // reported; other device types are only logged.
                            if ("urn:schemas-upnp-org:device:MediaRenderer:1".equals(dev.getDeviceType())) {
                                DeviceCallback callback = getCallback();
                                if (callback != null) {
                                    Uri uri = Uri.parse(dev.getLocation());
                                    // 不添加不知道IP地址的设备
                                    if (uri != null && !TextUtils.isEmpty(uri.getHost())) {
                                        UpnpPlayer player = new UpnpPlayer(dev, controller, uri.getHost());
                                        player.setLabel(dev.getFriendlyName());
                                        callback.onDeviceAdded(player);
                                    }
                                }
                            }
                        }

                        @Override
                        public void deviceRemoved(Device dev) {
                            LogUtil.d("Device was removed, device name:"
                                    + dev.getFriendlyName() + ",location="
                                    + dev.getLocation());
                            if ("urn:schemas-upnp-org:device:MediaRenderer:1".equals(dev.getDeviceType())) {
                                DeviceCallback callback = getCallback();
                                if (callback != null) {
                                    Uri uri = Uri.parse(dev.getLocation());
                                    if (uri != null && !TextUtils.isEmpty(uri.getHost())) {
                                        // The removal callback receives a new UpnpPlayer built
                                        // from the same device, controller and host.
                                        callback.onDeviceRemoved(
                                                new UpnpPlayer(dev, controller, uri.getHost()));
                                    }
                                }
                            }
                        }
                    };
            controller.addDeviceChangeListener(deviceListener);
            controller.start();
            controller.search();
        }

    };

}
