/*
 * Controls a DLNA media renderer through its AVTransport service: each command (cast a URL, play,
 * pause, stop, seek, volume, speed, next track) is posted to BackgroundTasks, sent through
 * MediaController or a raw Action, and reported to the optional PlayCallback. onStart subscribes
 * to AVTransport events and reads the initial transport state, volume and volume range, while
 * onStop drops the subscription and stops polling. Transport state arrives from event
 * notifications, from PlaybackPoller and from this class's own successful commands; it is stored
 * with changePlayState under the object lock and forwarded to StateListeners on the main thread
 * through the Handler. The poller is started from onStart when listeners exist or from
 * addStateListener when isRunning() holds, and stopped by onStop or when the last listener is
 * removed.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;
import org.cybergarage.upnp.UPnP;
import org.cybergarage.upnp.event.EventListener;
import org.cybergarage.upnp.std.av.controller.MediaController;
import org.cybergarage.xml.Attribute;
import org.cybergarage.xml.Node;
import org.cybergarage.xml.Parser;

/**
 * DLNA <br>
 */
public class UpnpPlayer extends AbstractTask implements PlayerControl, MediaPlayer {

    /**
     * The renderer being controlled; its UDN identifies it in getUdn and isSameDevice, and when it
     * is dropped from mediaController after a failed cast.
     */
    public Device device;

    public MediaController mediaController;

    /**
     * Holds UPnP TransportState strings such as "PLAYING", "PAUSED_PLAYBACK" or "STOPPED". It
     * starts as "STOPPED" and is read and written only under this object's lock, through
     * changePlayState and getState.
     */
    public String playState;

    /**
     * Last volume read in onStart or accepted by the device in setVolume; written through
     * applyVolume under the lock and read by getVolume.
     */
    public int volume = 0;

    /**
     * minVolume and maxVolume come from getVolumeDBRange in onStart and stay 0 unless those
     * replies are digit-only; setVolume clamps to maxVolume only when it is above minVolume.
     */
    public int minVolume = 0;

    public int maxVolume = 0;

    /**
     * Last CurrentSpeed from GetTransportInfo in onStart; setSpeed does not update it.
     */
    public String speed;

    /**
     * Bound to the main looper, so every StateListener callback runs on the UI thread.
     */
    public Handler handler;

    /**
     * Dispatching iterates over a copy, so a listener may add or remove listeners from inside its
     * callback.
     */
    public List<StateListener> listeners = new ArrayList<>();

    /**
     * Non-null exactly between startPoller and stopPoller; null means no poller is running.
     */
    public PlaybackPoller poller;

    public PlaybackPoller.PollListener pollListener = new PlaybackPoller.PollListener() {
        @Override
        public void onPoll(String pa, String status) {
            dispatchEvent(pa, status);
        }
    };

    /**
     * UPNP Event<br>
     */
    public EventListener eventListener = new EventListener() {

        @Override
        public void eventNotifyReceived(String uuid, long seq, String varName, String value) {
            LogUtil.d("eventNotifyReceived uuid=" + uuid + ",seq=" + seq + ",varName=" + varName + ",value=" + value);
            Parser parser = UPnP.getXMLParser();
            try {
                // varName is not checked; any event whose value parses to XML with an InstanceID
                // child is handled, and only that first InstanceID is read.
                Node node = parser.parse(value).getNode("InstanceID");
                if (node != null) {
                    // The id comes from the element text, or from its val attribute when the text
                    // is empty, e.g. <InstanceID val="0"> gives "0".
                    String instanceId = TextUtils.isEmpty(node.getValue()) ? node.getAttributeValue("val") : node.getValue();
                    Node stateNode = node.getNode("TransportState");
                    if (stateNode != null) {
                        String state = stateNode.getValue();
                        // Same fallback for the state: <TransportState val="PLAYING"/> has empty
                        // text, so val supplies PLAYING; an empty value in both places leaves
                        // playState unchanged.
                        if (TextUtils.isEmpty(state)) {
                            Attribute stateAttri = stateNode.getAttribute("val");
                            if (stateAttri != null && !TextUtils.isEmpty(stateAttri.getValue())) {
                                changePlayState(stateAttri.getValue());
                                notifyStateListeners(instanceId, stateAttri.getValue());
                            }
                        } else {
                            changePlayState(state);
                            notifyStateListeners(instanceId, state);
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception while parsing or handling the state is logged and the event is
                // dropped.
                LogUtil.i("eventNotifyReceived ParserException: " + e);
            }
        }
    };

    public UpnpPlayer(Device device, MediaController mediaController, String udn) {
        super(udn);
        this.device = device;
        this.mediaController = mediaController;
        handler = new Handler(Looper.getMainLooper());
        playState = "STOPPED";
    }

    @Override
    public void onStart() {
        // Subscription, GetTransportInfo, GetVolume and the volume range query all run in this one
        // posted task, in this order.
        BackgroundTasks.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("onConnect");
                Service service =
                    device.getService("urn:schemas-upnp-org:service:AVTransport:1");

                // A failed subscription is only logged; playState then changes only through
                // polling and this class's own commands.
                if (mediaController.subscribe(service)) {
                    mediaController.addEventListener(eventListener);
                    LogUtil.d("registEvent success");
                } else {
                    LogUtil.i("registEvent fail");
                }

                String[] args = mediaController.getTransportInfo(device);
                // The reply is used only with exactly four entries; the first is the state and the
                // third the speed.
                if (args != null && args.length == 4) {
                    LogUtil.d("CurrentTransportState state=" + args[0] + ",CurrentTransportStatus="
                        + args[1] + ",CurrentSpeed=" + args[2]);
                    String state = args[0];
                    if (!TextUtils.isEmpty(state)) {
                        changePlayState(state);
                        // Instance id "0" is passed for state changes that do not come from an
                        // event notification.
                        notifyStateListeners("0", state);
                    }
                    String speedAtt = args[2];
                    if (!TextUtils.isEmpty(speedAtt)) {
                        speed = speedAtt;
                    }
                } else {
                    LogUtil.i("GetTransportInfo fail");
                }

                args = mediaController.getVolume(device);
                if (args != null && args.length == 2) {
                    String volumn = args[0];
                    LogUtil.d("getVolume volume=" + volumn);
                    // isDigitsOnly filters the reply, e.g. "35" sets volume to 35 while "-5" or
                    // "12.5" is skipped.
                    if (TextUtils.isDigitsOnly(volumn)) {
                        applyVolume(Integer.parseInt(volumn));
                    }
                } else {
                    LogUtil.i("getVolume fail");
                }

                args = mediaController.getVolumeDBRange(device);
                // The range reply needs three entries; only the first two are read, as minimum and
                // maximum.
                if (args != null && args.length == 3) {
                    LogUtil.d("getVolume range=" + args[0] + "-" + args[1]);
                    if (TextUtils.isDigitsOnly(args[0])) {
                        minVolume = Integer.parseInt(args[0]);
                    }
                    if (TextUtils.isDigitsOnly(args[1])) {
                        maxVolume = Integer.parseInt(args[1]);
                    }
                }
            }
        });

        // Polling starts only if someone is already listening; otherwise addStateListener starts it
        // later.
        if (!listeners.isEmpty()) {
            startPoller();
        }
    }

    @Override
    public void onStop() {
        // The posted task swallows every exception, so stopping never fails; stopPoller below runs
        // at once on the calling thread, before that task.
        BackgroundTasks.post(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtil.d("onDisconnect");
                    mediaController.removeEventListener(eventListener);
                    Service service = device.getService("urn:schemas-upnp-org:service:AVTransport:1");
                    // Unsubscribing only when still subscribed makes onStop harmless after a
                    // failed subscribe in onStart.
                    if (mediaController.isSubscribed(service)) {
                        mediaController.unsubscribe(service);
                    }
                } catch (Exception e) {
                }
            }
        });

        stopPoller();
    }

    public String getUdn() {
        return device.getUDN();
    }

    @Override
    public void play(final PlayCallback cb) {
        BackgroundTasks.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("play");
                // Play without a URL resumes whatever media the renderer already holds.
                if (mediaController.play(device)) {
                    // State is set as soon as the action succeeds, without waiting for the
                    // device's event, so getState reflects the command at once.
                    changePlayState("PLAYING");
                    notifyStateListeners("0", "PLAYING");
                    if (cb != null) {
                        cb.onSuccess(null);
                    }
                } else {
                    if (cb != null) {
                        cb.onError("Play fail", null);
                    }
                }
            }
        });
    }

    @Override
    public void pause(final PlayCallback cb) {
        BackgroundTasks.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("pause");
                if (mediaController.pause(device)) {
                    changePlayState("PAUSED_PLAYBACK");
                    notifyStateListeners("0", "PAUSED_PLAYBACK");
                    if (cb != null) {
                        cb.onSuccess(null);
                    }
                } else {
                    if (cb != null) {
                        cb.onError("Pause fail", null);
                    }
                }
            }
        });
    }

    @Override
    public void stop(final PlayCallback cb) {
        BackgroundTasks.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("stop");
                if (mediaController.stop(device)) {
                    changePlayState("STOPPED");
                    notifyStateListeners("0", "STOPPED");
                    if (cb != null) {
                        cb.onSuccess(null);
                    }
                } else {
                    if (cb != null) {
                        cb.onError("Stop fail", null);
                    }
                }

            }
        });
    }

    @Override
    public void addStateListener(StateListener l) {
        // Duplicates are ignored, so a listener gets each notification once.
        if (listeners.contains(l)) {
            return;
        }

        listeners.add(l);
        // When not running, polling waits for onStart, which starts it because the list is now
        // non-empty.
        if (isRunning()) {
            startPoller();
        }
    }

    @Override
    public void removeStateListener(StateListener l) {
        // Removing the last listener stops polling even while running; stopPoller does nothing
        // when no poller exists.
        listeners.remove(l);
        if (listeners.isEmpty()) {
            stopPoller();
        }
    }

    @Override
    public synchronized String getState() {
        return playState;
    }

    @Override
    public synchronized int getVolume() {
        return volume;
    }

    @Override
    public void setSpeed(final String rate, final PlayCallback cb) {
        BackgroundTasks.post(new Runnable() {
            @Override
            public void run() {
                Service playService = device.getService("urn:schemas-upnp-org:service:AVTransport:1");
                // the speed is sent as the Speed argument of the Play action
                Action action = playService.getAction("Play");
                if (action == null) {
                    return;
                }
                // InstanceID 0 addresses the renderer's default transport instance.
                action.setArgumentValue("InstanceID", "0");
                action.setArgumentValue("Speed", rate);

                // On failure the callback is told first, then the action's UPnP status description
                // is logged.
                if (!action.postControlAction()) {
                    if (cb != null) {
                        cb.onError("setSpeed fail", null);
                    }
                    LogUtil.i("setSpeed fail" + " " + action.getStatus().getDescription());
                } else {
                    if (cb != null) {
                        cb.onSuccess(null);
                    }
                }

            }
        });
    }

    @Override
    public void setVolume(final int volume, final PlayCallback cb) {
        BackgroundTasks.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("setVolumn volumn=" + volume);
                // With a device range 0..30 a request of 50 becomes 30; with no usable range (max
                // not above min, e.g. both 0) the cap is 100, so 150 becomes 100; the minVolume
                // floor applies in both cases.
                int value = volume;
                if (maxVolume > minVolume) {
                    if (value > maxVolume) {
                        value = maxVolume;
                    }
                } else {
                    if (value > 100) {
                        value = 100;
                    }
                }
                if (value < minVolume) {
                    value = minVolume;
                }
                LogUtil.d("setVolumn value=" + value);

                if (mediaController.setVolume(device, value)) {
                    // Only the clamped value that the device accepted is stored.
                    applyVolume(value);
                    if (cb != null) {
                        cb.onSuccess(null);
                    }
                } else {
                    if (cb != null) {
                        cb.onError("SetVolume fail", null);
                    }
                }

            }
        });
    }

    /**
     * Repeated calls are no-ops while a poller exists, so onStart and addStateListener can both
     * call it.
     */
    public final void startPoller() {
        if (poller == null) {
            poller = new PlaybackPoller(device, mediaController, pollListener);
            poller.start();
        }
    }

    public final void stopPoller() {
        if (poller != null) {
            // A later startPoller builds a new PlaybackPoller instead of reusing this one.
            poller.interrupt();
            poller = null;
        }
    }

    /**
     * Poll results reach listeners on the main thread as onPositionChanged.
     */
    public final void dispatchEvent(final String name, final String input) {
        handler.post(new Runnable() {
            @Override
            public void run() {

                for (StateListener ll : new ArrayList<>(listeners)) {
                    ll.onPositionChanged(name, input);
                }

            }});
    }

    public boolean isSameDevice(UpnpPlayer o) {
        try {
            // A null o, or a null UDN on o, throws inside the try and yields false.
            return o.getUdn().equals(getUdn());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Produces e.g. "FriendlyName:TV>>ModelName:M1>>Manufacture:X", or "" on any exception;
     * castVideoUrl sends it as error detail.
     */
    public final String buildDeviceInfo() {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("FriendlyName:").append(device.getFriendlyName());
            sb.append(">>ModelName:").append(device.getModelName());
            sb.append(">>Manufacture:").append(device.getManufacture());
            return sb.toString();
        } catch (Exception e) {}
        return "";
    }

    /**
     * Synchronized together with getState, so readers on other threads see the latest state.
     */
    public final synchronized void changePlayState(String state) {
        this.playState = state;
        LogUtil.d("change playState =" + state);
    }

    public final synchronized void applyVolume(int volume) {
        this.volume = volume;
        LogUtil.d("changeVolumn volmn =" + volume);
    }

    public final void notifyStateListeners(final String name, final String state) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<StateListener> inputListeners = new ArrayList<>(listeners);
                Iterator<StateListener> iterator = inputListeners.iterator();
                while (iterator.hasNext()) {
                    StateListener ll = iterator.next();
                    ll.onStateChanged(name, state);
                }

            }});
    }


    /**
     * The flag is ignored; this object is returned for every value.
     */
    public Feature asPlayer(int flag) {
        return this;
    }

    @Override
    public void play(String url, String desc, final PlayCallback cb) {
        castVideoUrl(url, desc, null, null, cb);
    }

    @Override
    public void play(List<String> urls, String desc, PlayCallback cb) {
        // The first URL is cast, and the whole list travels as JSON in the extra data argument.
        castVideoUrl(urls.get(0), desc, null, urls, cb);
    }

    @Override
    public void play(String url, String desc, String metadata, PlayCallback cb) {
        castVideoUrl(url, desc, metadata, null, cb);
    }

    @Override
    public void seek(final String targetTime, final PlayCallback cb) {
        BackgroundTasks.post(new Runnable() {
            @Override
            public void run() {
                // targetTime is passed unchanged as the REL_TIME target, so it must already be in
                // the renderer's time format, such as 00:01:30.
                if (mediaController.seek(device, "REL_TIME", targetTime)) {
                    if (cb != null) {
                        cb.onSuccess(null);
                    }
                } else {
                    if (cb != null) {
                        cb.onError("Seek fail", null);
                    }
                }

            }
        });
    }

    /**
     * Index of the track last chosen with playIndex; a renderer playing a single URI stays at 0.
     */
    public int trackIndex = 0;

    @Override
    public synchronized int getIndex() {
        return trackIndex;
    }

    /**
     * Seeks the renderer's track list (Seek with unit TRACK_NR, counted from 1).
     */
    @Override
    public void playIndex(final int index, final PlayCallback cb) {
        BackgroundTasks.post(new Runnable() {
            @Override
            public void run() {
                // index counts from 0 here, so index 2 seeks track 3; trackIndex changes only on
                // success.
                if (mediaController.seek(device, "TRACK_NR", String.valueOf(index + 1))) {
                    synchronized (UpnpPlayer.this) {
                        trackIndex = index;
                    }
                    if (cb != null) {
                        cb.onSuccess(null);
                    }
                } else {
                    if (cb != null) {
                        cb.onError("Seek track fail", null);
                    }
                }
            }
        });
    }

    /**
     * Sends the AVTransport Next action.
     */
    @Override
    public void next(final PlayCallback cb) {
        BackgroundTasks.post(new Runnable() {
            @Override
            public void run() {
                Action action = device.getService("urn:schemas-upnp-org:service:AVTransport:1").getAction("Next");
                if (action == null) {
                    if (cb != null) {
                        cb.onError("Next fail", null);
                    }
                    return;
                }
                action.setArgumentValue("InstanceID", "0");
                if (action.postControlAction()) {
                    if (cb != null) {
                        cb.onSuccess(null);
                    }
                } else {
                    LogUtil.i("next fail " + action.getStatus().getDescription());
                    if (cb != null) {
                        cb.onError("Next fail", null);
                    }
                }
            }
        });
    }

    public final void castVideoUrl(final String videoUrl, final String desc, final String metadata,
        final List<String> extras,
        final PlayCallback cb) {

        LogUtil.d("castVideoUrl url=" + videoUrl);

        BackgroundTasks.post(new Runnable() {
            @Override
            public void run() {
                String data = null;
                // Null or empty extras send null as the extra data.
                if (extras != null && !extras.isEmpty()) {
                    data = CommonUtils.toJson2(extras);
                }

                // Success marks the state PLAYING at once and reports true to the callback, while
                // the other commands report null.
                if (mediaController.play(device, videoUrl, desc, metadata, data)) {
                    changePlayState("PLAYING");
                    notifyStateListeners("0", "PLAYING");
                    if (cb != null) {
                        cb.onSuccess(true);
                    }
                } else {
                    if (cb != null) {
                        cb.onError("post_play_aciton_fail", buildDeviceInfo());
                    }
                    // On failure the callback runs first, then the device is removed from the
                    // controller by its UDN.
                    mediaController.removeDevice(getUdn());
                }

            }
        });
    }
}
