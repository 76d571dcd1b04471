/*
 * Drives a remote device over plain HTTP on port 8080 of the address from getIp(). connect() sends
 * one /connect request and, on success, starts heartbeatTask, which repeats that request every
 * 19000 ms. sendKey maps Android key codes to op names and sends them to /control_op. The connect
 * state moves from 0 or 3 to 1 on connect(), then to 2 on a response or 3 on a failure, and
 * disconnect() returns 1 or 2 to 0. Every URL carries the next value of the shared requestId as
 * its _ parameter.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CastRemoteController extends CastDevice implements RemoteControl {
    /**
     * Seeded with the current time in connect() and bumped by nextRequestId, so successive URLs
     * carry increasing values: seed 1000 gives 1001, then 1002, and so on.
     */
    public long requestId;
    /**
     * Sends the same /connect request as connect() but ignores its outcome. It reschedules itself
     * only while the state is still 2, so disconnect() setting 0 ends the loop even if a run is
     * already executing when removeCallbacks is called.
     */
    public Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            String url = "http://" + getIp() + ":8080/connect?openid=0&_=" + nextRequestId();
            OkHttpClient client = new OkHttpClient();
            client.newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The response body is read but not used
                    new StringBuilder().append("onResponse: ").append(response.body().string());
                }

                @Override
                public void onFailure(Call call, IOException e) {
                }
            });
            if (getConnectState() == 2)
                handler.postDelayed(heartbeatTask, 19000);
        }
    };
    /**
     * Bound to the main looper, so heartbeatTask runs on the UI thread; postDelayed is also called
     * from OkHttp callback threads.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public CastRemoteController(String cookie, DeviceListener callback) {
        super(cookie, callback);
    }

    @Override
    public void connect() {
        int conectStatus = getConnectState();
        // Only from state 0 or 3, so a second connect() while a request is pending or the
        // heartbeat is running is ignored.
        if (conectStatus == 0 || conectStatus == 3) {
            setConnectState(1);
            requestId = System.currentTimeMillis();
            BackgroundTasks.execute(new Runnable() {
                @Override
                public void run() {
                    String url = "http://" + getIp() + ":8080/connect?openid=0&_=" + nextRequestId();
                    OkHttpClient client = new OkHttpClient();
                    client.newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // The response body is read but not used
                            new StringBuilder().append("onResponse: ").append(response.body().string());
                            // A disconnect() during the request has already set 0; this check
                            // keeps a late response from overwriting it with 2 and starting the
                            // heartbeat.
                            if (getConnectState() != 1)
                                return;
                            setConnectState(2);

                            handler.postDelayed(heartbeatTask, 19000);
                        }

                        @Override
                        public void onFailure(Call call, IOException e) {
                            // Same guard: a late failure after disconnect() leaves state 0 instead
                            // of overwriting it with 3.
                            if (getConnectState() != 1)
                                return;
                            setConnectState(3);
                        }
                    });
                }
            });
        }
    }

    @Override
    public void disconnect() {
        int conectStatus = getConnectState();
        if (conectStatus == 1 || conectStatus == 2) {
            // Drops a queued heartbeat; a run already in progress stops itself through its state
            // check.
            handler.removeCallbacks(heartbeatTask);
            setConnectState(0);
        }
    }

    @Override
    public Feature getKeyHandler(int keyCode) {
        // Only KEYCODE_BACK returns this controller, and only while connected; every other key,
        // and any key while disconnected, yields null.
        if (!isConnected())
            return null;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return this;
        }
        return null;
    }

    @Override
    public void sendKey(int keyCode, ControlCallback callback) {
        String op = null;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                op = "back";
                break;
            case KeyEvent.KEYCODE_HOME:
                op = "home";
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                op = "addVolume";
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                op = "decVolume";
                break;
            case KeyEvent.KEYCODE_POWER:
                op = "";
                break;
            case KeyEvent.KEYCODE_MENU:
                op = "menu";
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                op = "up";
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                op = "down";
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                op = "left";
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                op = "right";
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                op = "ok";
                break;
        }
        // Keys the TV's HTTP remote has no op for are not sent.
        if (op == null) {
            if (callback != null)
                callback.onNotSupported();
            return;
        }

        String url = "http://" + getIp() + ":8080/control_op?op=" + op + "&_=" + nextRequestId();
        OkHttpClient client = new OkHttpClient();
        // callback may be null. When it is set, onSuccess fires for any HTTP response whatever its
        // status code, and onFailed fires only for transport errors, both on an OkHttp worker
        // thread.
        client.newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The response body is read but not used
                new StringBuilder().append("onResponse: ").append(response.body().string());


                if (callback != null)
                    callback.onSuccess();
            }

            @Override
            public void onFailure(Call call, IOException e) {

                if (callback != null)
                    callback.onFailed();
            }
        });
    }

    /**
     * Pre-increments the shared counter, so the first id after connect() is the connect time plus
     * one.
     */
    public final long nextRequestId() {
        return requestId = requestId + 1;
    }

    @Override
    public void sendCommand(String command, ControlCallback callback) {

    }
}
