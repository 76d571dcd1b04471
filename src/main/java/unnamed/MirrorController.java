/*
 * Drives a screen-mirroring and remote-app-install session with a host, sending each command as
 * Gson-serialised JSON through a SocketClient on port 6777. startConnection must run first: with
 * no socket, sends are dropped and a ReceiveThread leaves its loop at once. Mirroring and
 * installing each start a ReceiveThread that reads replies and a WaitTimer whose ticks resend the
 * request until a reply cancels it or the timeout gives up. Replies are parsed on the receive
 * thread while listener callbacks are posted to the main looper, so the timers, receiveThread and
 * pendingInstall fields are touched from both threads.
 */
package unnamed;

import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.yy.mcast.dd.cmd.AppInstallCmd;
import org.yy.mcast.dd.cmd.BackCmd;
import org.yy.mcast.dd.cmd.ForwardCmd;
import org.yy.mcast.dd.cmd.MirrorCmd;
import org.yy.mcast.dd.cmd.MotionCmd;
import org.yy.mcast.dd.cmd.MotionDownCmd;
import org.yy.mcast.dd.cmd.MotionUpCmd;
import org.yy.mcast.dd.cmd.MouseMoveCmd;
import org.yy.mcast.dd.cmd.QuitCmd;
import org.yy.mcast.dd.cmd.RefreshCmd;
import org.yy.mcast.dd.cmd.SingleTapCmd;
import org.yy.mcast.dd.cmd.WebCastCmd;

public class MirrorController extends BaseController implements MirrorHost, StatsReporter, RemoteControl {

    private static final int LISTEN_PORT          = 6777;
    /**
     * Default frame-rate ceiling and encoder quality until setFrameRate or setQuality change them;
     * both fields are read only when startEncoder builds an encoder, so later changes do not reach
     * an encoder already running.
     */
    private static final int DEF_MAX_FPS          = 5;
    private static final int DEF_QUALITY          = 50;

    /**
     * Main-looper handler given to each WaitTimer and used to post every listener and install
     * callback.
     */
    public Handler               mainHandler = new Handler(Looper.getMainLooper());
    public MirrorHost.Listener   listener;
    public Gson                  gson = new Gson();
    public ReceiveThread         receiveThread;
    public SocketClient          socket;
    public VideoEncoder          encoder;
    public MediaProjection       projection;
    /**
     * 设置的最大帧率
     */
    public int                   frameRate = DEF_MAX_FPS;
    public int                   quality   = DEF_QUALITY;
    /**
     * Non-null only while a mirror request awaits a reply; startWaitTimer checks it to avoid a
     * second timer.
     */
    public WaitTimer             waitTimer;

    public MirrorController(String uri) {
        super(uri);
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void setFrameRate(int fps) {
        this.frameRate = fps;
    }

    @Override
    public void setQuality(int quality) {
        this.quality = quality;
    }

    /**
     * Each tick resends the start request so a host that missed it still receives it; on timeout
     * the session is reported as stopped, not failed.
     */
    public WaitTimer.Callback waitCallback = new WaitTimer.Callback() {
        @Override
        public void onTick() {
            sendToSocket(gson.toJson(new MirrorCmd(true)));
        }

        @Override
        public void onTimeout() {
            // Cleared so a later startMirroring can create a fresh timer.
            waitTimer = null;
            if (listener != null)
                listener.onStopped();
        }
    };

    /**
     * Interrupting the old reader clears its running flag so its loop ends after the current
     * receive; the projection is kept for startEncoder, which runs only once the host accepts.
     */
    @Override
    public void startMirroring(MediaProjection projection) {
        this.projection = projection;
        if (receiveThread != null)
            receiveThread.interrupt();
        receiveThread = new ReceiveThread();
        receiveThread.start();
        startWaitTimer();
    }

    /**
     * start wait interval
     */
    public final void startWaitTimer() {
        // Does nothing while a timer already exists, so repeated calls never stack timers.
        if (waitTimer != null)
            return;
        waitTimer = new WaitTimer(mainHandler, waitCallback);
        waitTimer.start();
    }

    /**
     * Tears down reader, encoder and timer, then tells the host to stop and notifies the listener;
     * the stop command and onStopped go out even when nothing was running.
     */
    @Override
    public void stop() {
        if (receiveThread != null) {
            receiveThread.interrupt();
            receiveThread = null;
        }
        if (encoder != null) {
            encoder.stop();
            encoder = null;
        }
        if (waitTimer != null) {
            waitTimer.cancel();
            waitTimer = null;
        }
        sendToSocket(gson.toJson(new MirrorCmd(false)));
        if (listener != null)
            listener.onStopped();
    }

    @Override
    public boolean isReady() {
        // Always reports ready, whatever the socket state.
        return true;
    }

    /**
     * Returns this controller for actions 3, 5 and 6 and null for every other value.
     */
    public Feature getHandlerFor(int action) {
        switch (action) {
            case 3:
            case 5:
            case 6:
                return this;
        }
        return null;
    }

    @Override
    public void startConnection() {
        // Must precede any send or start call; stopConnection nulls the field, which turns later
        // sends into no-ops and ends running ReceiveThread loops.
        socket = new SocketClient(getHost(), LISTEN_PORT, null);
    }

    @Override
    public void stopConnection() {
        if (socket != null) {
            socket.disconnect();
            socket = null;
        }
    }

    /**
     * Each remote-control method serialises one command object and sends it as a single JSON
     * string; with no socket it is dropped without error.
     */
    @Override
    public void sendMotion(int x, int y) {
        sendToSocket(gson.toJson(new MotionCmd(x, y)));
    }

    @Override
    public void sendMotionUp() {
        sendToSocket(gson.toJson(new MotionUpCmd()));
    }

    @Override
    public void sendMotionDown() {
        sendToSocket(gson.toJson(new MotionDownCmd()));
    }

    @Override
    public void sendMouseMove(int x, int y) {
        sendToSocket(gson.toJson(new MouseMoveCmd(x, y)));
    }

    @Override
    public void sendSingleTap() {
        sendToSocket(gson.toJson(new SingleTapCmd()));
    }

    @Override
    public void sendBack() {
        sendToSocket(gson.toJson(new BackCmd()));
    }

    @Override
    public void sendForward() {
        sendToSocket(gson.toJson(new ForwardCmd()));
    }

    @Override
    public void sendQuit() {
        sendToSocket(gson.toJson(new QuitCmd()));
    }

    @Override
    public void sendWebCast(String url, String key) {
        sendToSocket(gson.toJson(new WebCastCmd(url, key)));
    }

    @Override
    public void refresh() {
        sendToSocket(gson.toJson(new RefreshCmd()));
    }

    /**
     * pendingInstall is non-null from installApp until a final result or timeout, and doubles as
     * the busy flag checked by installApp.
     */
    public ConnectionView                installCallback;
    public WaitTimer                     installTimer;
    public AppInstallCmd                 pendingInstall;
    /**
     * Resends the pending install command on each tick until a reply cancels installTimer; on
     * timeout it reports no response for that file, clears the pending install and stops the
     * reader.
     */
    public WaitTimer.Callback            installWaitCallback = new WaitTimer.Callback() {
        @Override
        public void onTick() {
            if (pendingInstall != null) {
                sendToSocket(gson.toJson(pendingInstall));
            }
        }

        @Override
        public void onTimeout() {
            // The path is read from pendingInstall, so the callback must run before it is cleared
            // below.
            if (installCallback != null && pendingInstall != null) {
                installCallback.onTVNoResponse(pendingInstall.getFilePath());
            }
            pendingInstall = null;
            if (receiveThread != null) {
                receiveThread.interrupt();
                receiveThread = null;
            }
            installTimer = null;
        }
    };

    @Override
    public void setCallback(ConnectionView callback) {
        this.installCallback = callback;
    }

    /**
     * A request while one is pending gets onBusy, and a lingering installTimer makes it return
     * silently; config must be non-null since its URL prefix is read. pendingInstall is set before
     * the timer starts so the first tick has a command to send.
     */
    @Override
    public void installApp(String path, String packageName, String appName, String versionName, InstallConfig config) {
        if (pendingInstall != null) {
            if (installCallback != null)
                installCallback.onBusy();
            return;
        }
        if (installTimer != null)
            return;
        if (receiveThread != null)
            receiveThread.interrupt();
        receiveThread = new ReceiveThread();
        receiveThread.start();
        // The TV downloads the APK from the phone's server: its URL is the server prefix plus the path.
        pendingInstall = new AppInstallCmd(config.getUrlPrefix() + path, appName, path);
        installTimer = new WaitTimer(mainHandler, installWaitCallback);
        installTimer.start();
    }

    /**
     * Called on the receive thread when the host accepts; the frameRate argument is the host's
     * granted rate passed to the encoder constructor, while the configured field goes to
     * setMaxFrameRate. The wait timer is cancelled here so resends stop, and checked again on the
     * main thread just before onStarted.
     */
    public final void startEncoder(int frameRate) {
        encoder = new VideoEncoder(projection, getHost(), frameRate);
        encoder.setQuality(quality);
        encoder.setMaxFrameRate(this.frameRate);
        encoder.start();
        if (waitTimer != null) {
            waitTimer.cancel();
            waitTimer = null;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // reset wait timer
                if (waitTimer != null) {
                    waitTimer.cancel();
                    waitTimer = null;
                }
                if (listener != null)
                    listener.onStarted();
            }
        });

    }

    /**
     * Synchronised so sends from the main and receive threads never interleave; the field is
     * copied locally so a concurrent stopConnection cannot null it between the check and the send.
     */
    public final synchronized void sendToSocket(String msg) {
        SocketClient client = socket;
        if (client != null)
            client.send(msg);
    }

    /**
     * Polls the socket every 50 ms and dispatches each message; it stops when interrupt clears
     * running or when the controller's socket becomes null.
     */
    public class ReceiveThread extends Thread {

        public boolean running;

        @Override
        public void start() {
            // Set before the thread begins so run's first loop check passes.
            this.running = true;
            super.start();
        }

        @Override
        public void interrupt() {
            // Clearing the flag is what ends the loop: an InterruptedException from sleep is only
            // caught, after which the loop condition is checked again.
            running = false;
            super.interrupt();
        }

        @Override
        public void run() {
            SocketClient client;
            // The socket field is reread on each pass, so stopConnection ends the loop after the
            // current receive.
            while (running && (client = socket) != null) {
                String msg = client.receive();
                LogUtil.d("receive:" + msg);
                handleCommand(msg);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Replies are JSON objects with a cmd string and usually a content object; empty messages
         * and unknown cmd values are ignored, and malformed JSON or missing keys throw into the
         * catch below, dropping that message.
         */
        public final void handleCommand(String msg) {
            try {
                if (TextUtils.isEmpty(msg))
                    return;
                JSONObject obj = new JSONObject(msg);
                String command = obj.getString("cmd");
                if (TextUtils.isEmpty(command)) return;
                switch (command) {
                    case "mirror_stop":
                        // stop touches the timers and listener, so it is run on the main looper.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                MirrorController.this.stop();
                            }
                        });
                        break;
                    case "mirror_start":
                        // content.data carries the granted frame rate, e.g.
                        // {"cmd":"mirror_start","content":{"result":"success","data":15}} starts
                        // the encoder at 15.
                        JSONObject content = obj.getJSONObject("content");
                        String result = content.getString("result");
                        if ("success".equals(result)) {
                            int frameRate = content.getInt("data");
                            startEncoder(frameRate);
                        } else {
                            // Any result other than success is a refusal: the wait timer is
                            // cancelled so resends stop, and onFailed is reported.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // reset wait timer
                                    if (waitTimer != null) {
                                        waitTimer.cancel();
                                        waitTimer = null;
                                    }
                                    if (listener != null)
                                        listener.onFailed();
                                }
                            });
                        }
                        break;
                    case "app_install":
                        // success means the download began, fail ends the install, and any other
                        // result value is handled as a finished install.
                        String r = obj.getJSONObject("content").getString("result");
                        switch (r) {
                            case "success":
                                // Cancelling installTimer stops the resends; pendingInstall stays
                                // set so later progress messages can name the file.
                                if (installTimer != null) {
                                    installTimer.cancel();
                                    installTimer = null;
                                }

                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (installCallback != null && pendingInstall != null) {
                                            installCallback.onStateChanged(pendingInstall.getFilePath(), AppState.APP_STATE_DOWNLOADING, 0);
                                        }
                                    }
                                });

                                break;
                            case "fail":
                                // 安装失败仅移除安装状态并输出失败
                                releaseResources();
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (installCallback != null && pendingInstall != null) {
                                            installCallback.onApkInstallFail(pendingInstall.getFilePath());
                                        }
                                        // Cleared on the main thread after the callback, so the
                                        // callback can still read the path and installApp accepts
                                        // a new request only afterwards.
                                        pendingInstall = null;
                                    }
                                });

                                break;
                            default:
                                releaseResources();
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (installCallback != null && pendingInstall != null) {
                                            installCallback.onApkInstallSuccess(pendingInstall.getFilePath());
                                        }
                                        pendingInstall = null;
                                    }
                                });

                                break;
                        }
                        break;
                    case "app_install_progress":
                        // A progress report also counts as acknowledgement and stops the resends;
                        // content.data is forwarded as the progress value.
                        if (installTimer != null) {
                            installTimer.cancel();
                            installTimer = null;
                        }
                        final int progress = obj.getJSONObject("content").getInt("data");
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (installCallback != null && pendingInstall != null) {
                                    installCallback.onStateChanged(pendingInstall.getFilePath(), AppState.APP_STATE_DOWNLOADING, progress);
                                }
                            }
                        });

                        break;
                    case "app_install_error":
                        // 安装失败仅移除安装状态并输出失败
                        releaseResources();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (installCallback != null && pendingInstall != null) {
                                    installCallback.onApkInstallFail(pendingInstall.getFilePath());
                                }
                                pendingInstall = null;
                            }
                        });

                        break;
                    // Handled like a successful install result.
                    case "app_install_to_sys":
                        releaseResources();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (installCallback != null && pendingInstall != null) {
                                    installCallback.onApkInstallSuccess(pendingInstall.getFilePath());
                                }
                                pendingInstall = null;
                            }
                        });

                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * This runs on the receive thread itself, so interrupting receiveThread clears its running
         * flag, the pending interrupt makes the next sleep throw at once, and the loop then exits.
         */
        public final void releaseResources() {
            if (installTimer != null) {
                installTimer.cancel();
                installTimer = null;
            }
            if (receiveThread != null) {
                receiveThread.interrupt();
                receiveThread = null;
            }
        }
    }

}
