/*
 * Keeps one open route to a TV and reports its status and route changes to a PlayerSwitchListener.
 * onStart reads the stored route on the shared pool and then opens it. openRoute builds a fresh
 * AdbClient or CastRemoteController and connects it, and closeRoute detaches and disconnects
 * whichever is set. The two client listeners feed setStatus, and the adb one also drives the
 * switch to http. type, status and both clients are read and written under the instance lock,
 * while listener and client calls happen outside it.
 */
package unnamed;

/**
 * The key remote (feature 4) and, over adb, the app installer (feature 5) of one TV. It goes
 * either over adb on port 5555 ("adb": keys, text, installs) or over the TV's HTTP remote on port
 * 8080 ("http": keys only). The route chosen by hand is kept per IP in DeviceStore; without one it
 * tries adb and falls back to http when adb cannot connect. Status: 0 idle, 1 connecting, 2
 * ready, 3 failed.
 */
public class CastPlayer extends AbstractTask {
    public static final String TYPE_ADB = "adb";
    public static final String TYPE_HTTP = "http";

    public String ip;
    public PlayerSwitchListener listener;
    /**
     * Starts as adb. onStart replaces it only with a stored value equal to one of the two
     * constants.
     */
    public String type = TYPE_ADB;
    public int status = 0;
    public AdbClient adbClient;
    public CastRemoteController httpRemote;
    public ConnectionView installListener;

    public CastPlayer(String ip, PlayerSwitchListener listener) {
        super(ip);
        this.ip = ip;
        this.listener = listener;
    }

    @Override
    public void onStart() {
        BackgroundTasks.execute(new Runnable() {
            @Override
            public void run() {
                // The store read runs off the caller's thread, and the route is opened only if
                // isRunning still holds once the read is done.
                String stored = new DeviceStore(ToastUtil.getContext()).getThirdType(ip);
                synchronized (CastPlayer.this) {
                    if (TYPE_HTTP.equals(stored) || TYPE_ADB.equals(stored)) {
                        type = stored;
                    }
                }
                if (isRunning()) {
                    openRoute();
                }
            }
        });
    }

    @Override
    public void onStop() {
        closeRoute();
        setStatus(0);
    }

    /**
     * Status 1 is set before the client exists, so an adb close during connect sees 1 and takes
     * the fallback. The client is published under the lock before connect, so closeRoute can reach
     * it.
     */
    public final void openRoute() {
        setStatus(1);
        if (TYPE_ADB.equals(getType())) {
            AdbClient client = new AdbClient(ip, adbListener);
            synchronized (this) {
                adbClient = client;
            }
            client.connect();
        } else {
            CastRemoteController remote = new CastRemoteController(ip, httpListener);
            synchronized (this) {
                httpRemote = remote;
            }
            remote.connect();
        }
    }

    /**
     * Both references are taken and nulled under the lock and disconnected outside it, so a second
     * call finds nothing to disconnect. Status is left alone; onStop sets 0 afterwards.
     */
    public final void closeRoute() {
        AdbClient client;
        CastRemoteController remote;
        synchronized (this) {
            client = adbClient;
            remote = httpRemote;
            adbClient = null;
            httpRemote = null;
        }
        if (client != null) {
            client.disconnect();
        }
        if (remote != null) {
            remote.disconnect();
        }
    }

    public AdbClient.CallbackListener adbListener = new AdbClient.CallbackListener() {
        @Override
        public void onConnected() {
            setStatus(2);
        }

        @Override
        public void onAuthRequested() {
            LogUtil.i("adb " + ip + ": allow this phone on the TV");
        }

        @Override
        public void onShellOutput(String output) {
            LogUtil.d("adb " + ip + ": " + output);
        }

        @Override
        public void onClose() {
            // adb failing while connecting switches this TV to its HTTP remote.
            if (getStatus() == 1 && isRunning()) {
                // Example: status 1 and adb fails, so the dead client is cleared, the route
                // becomes http, the listener gets onTypeChanged(http, true), and openRoute
                // connects the HTTP remote. Its setStatus(1) is no change, so there is no
                // onIndexChanged. Any other close (status not 1, or not running) sets status 3.
                closeRoute();
                synchronized (CastPlayer.this) {
                    type = TYPE_HTTP;
                }
                if (listener != null) {
                    listener.onTypeChanged(TYPE_HTTP, true);
                }
                openRoute();
            } else {
                setStatus(3);
            }
        }
    };

    /**
     * The HTTP remote's connect states 0 to 3 pass straight through as player status, since both
     * use the same numbers.
     */
    public DeviceListener httpListener = new DeviceListener() {
        @Override
        public void onConnectStateChanged(CastDevice device, int state) {
            setStatus(state);
        }
    };

    /**
     * 4: the key remote of the current route; 5: the adb installer while adb is ready, else null.
     */
    public Feature getChannel(int type) {
        // The parameter shadows the route field, hence getType(). Example: with route adb and
        // status 1, type 4 gives adbRemote, whose sends fail until status is 2, and type 5 gives
        // null. With route http, type 4 gives the current remote (null when no route is open) and
        // type 5 gives null.
        switch (type) {
            case 4:
                return TYPE_ADB.equals(getType()) ? adbRemote : getHttpRemote();
            case 5:
                if (TYPE_ADB.equals(getType()) && getStatus() == 2) {
                    return adbInstaller;
                }
                return null;
        }
        return null;
    }

    public synchronized String getType() {
        return type;
    }

    public synchronized int getStatus() {
        return status;
    }

    public synchronized AdbClient getAdbClient() {
        return adbClient;
    }

    public synchronized CastRemoteController getHttpRemote() {
        return httpRemote;
    }

    /**
     * Equal values return early, so the listener hears each status once per change, and it is
     * called outside the lock.
     */
    public final void setStatus(int status) {
        synchronized (this) {
            if (this.status == status) {
                return;
            }
            this.status = status;
        }
        if (listener != null) {
            listener.onIndexChanged(status);
        }
    }

    /**
     * Switches the route; a route chosen by hand is remembered for this IP.
     */
    public void setType(String route, boolean manual) {
        // A manual choice is saved even when it equals the current route. An unchanged route then
        // returns without telling the listener or reopening.
        if (manual) {
            new DeviceStore(ToastUtil.getContext()).saveThirdType(ip, route);
        }
        synchronized (this) {
            if (route.equals(type)) {
                return;
            }
            type = route;
        }
        if (listener != null) {
            listener.onTypeChanged(route, false);
        }
        // When not running only the field changes, and a later onStart may replace it with the
        // stored route.
        if (isRunning()) {
            closeRoute();
            openRoute();
        }
    }

    /**
     * Keys as "input keyevent", text as "input text" on the TV's shell.
     */
    public RemoteControl adbRemote = new RemoteControl() {
        @Override
        public void sendKey(int keyCode, ControlCallback callback) {
            sendCommand("input keyevent " + keyCode, callback);
        }

        @Override
        public void sendText(String text, ControlCallback callback) {
            // Wraps the text in single quotes for the shell, with each inner ' becoming '\''
            // (close, escaped quote, reopen): it's becomes 'it'\''s'.
            sendCommand("input text '" + text.replace("'", "'\\''") + "'", callback);
        }

        @Override
        public void sendCommand(String command, ControlCallback callback) {
            AdbClient client = getAdbClient();
            if (client == null || getStatus() != 2) {
                if (callback != null) {
                    callback.onFailed();
                }
                return;
            }
            // A newline ends the shell line. Success is reported right after the command is handed
            // to the client, without reading any output back.
            client.sendCommand(command + "\n");
            if (callback != null) {
                callback.onSuccess();
            }
        }
    };

    /**
     * Pushes the APK over adb and runs pm install.
     */
    public StatsReporter adbInstaller = new StatsReporter() {
        @Override
        public boolean isReady() {
            return getStatus() == 2;
        }

        @Override
        public void setCallback(ConnectionView callback) {
            // Kept on the player and handed to pushFile, so it must be set before installApp. When
            // there is no client, the failure goes to it too.
            installListener = callback;
        }

        @Override
        public void installApp(String path, String packageName, String appName, String versionName, InstallConfig config) {
            AdbClient client = getAdbClient();
            if (client == null) {
                if (installListener != null) {
                    installListener.onApkInstallFail(path);
                }
                return;
            }
            client.pushFile(path, installListener);
        }
    };

    /**
     * onTypeChanged's fallback flag is true only for the automatic adb-to-http switch in onClose;
     * setType passes false.
     */
    public interface PlayerSwitchListener {
        void onTypeChanged(String type, boolean fallback);

        void onIndexChanged(int status);
    }
}
