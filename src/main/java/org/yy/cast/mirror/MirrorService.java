/*
 * Runs screen mirroring as a bound service with a three-state machine (0 idle, 1 starting, 2
 * mirroring) held in the shared state field. A client binds, gets a MirrorBinder and calls
 * startMirror. That call starts this service in the foreground, takes the MirrorHost from the
 * current DeviceSession and starts it with the given MediaProjection. The recorder then reports
 * back through recorderCallback, which moves the state to 2 on success or back to 0 on stop or low
 * level. Both the binder calls and the callback write state and notify the single StateListener.
 * notificationManager is only set in onStartCommand, so buildNotification relies on that running
 * first.
 */
package org.yy.cast.mirror;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.projection.MediaProjection;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.widget.RemoteViews;

import org.yy.cast.R;

import unnamed.Connection;
import unnamed.ConnectionManager;
import unnamed.DeviceSession;
import unnamed.EventTracker;
import unnamed.MirrorHost;
import unnamed.ToastUtil;

/**
 * 屏幕录制服务
 */
public class MirrorService extends Service {
    // 0: idle, 1: starting, 2: mirroring
    public int state = 0;

    public NotificationManager notificationManager;

    public StateListener listener;

    public MirrorHost recorder;
    /**
     * Every path that ends mirroring clears this callback from the recorder and drops the recorder
     * reference before stopping the service.
     */
    public MirrorHost.Listener recorderCallback = new MirrorHost.Listener() {
        @Override
        public void onStarted() {
            // Only this path reaches state 2, and the listener sees it only after the recorder
            // reports success.
            state = 2;
            if (listener != null) {
                listener.onStateChanged(state);
            }
            EventTracker.getInstance().reportMirrorEvent("success");
        }

        @Override
        public void onStopped() {
            if (recorder != null) {
                recorder.setListener(null);
                recorder = null;
            }
            stopSelf();
            // If state is still 1, the recorder stopped before ever succeeding, so this counts as
            // a failed start and shows a toast and a "fail" event. A stop after success (state 2)
            // just returns to idle.
            if (state == 1) {
                ToastUtil.show(R.string.record_failed);
                EventTracker.getInstance().reportMirrorEvent("fail");
            }
            state = 0;
            if (listener != null) {
                listener.onStateChanged(state);
            }
        }

        @Override
        public void onFailed() {
            // Unlike onStopped, the toast and the "low_level" event happen whatever the state was.
            if (recorder != null) {
                recorder.setListener(null);
                recorder = null;
            }
            stopSelf();
            ToastUtil.show(R.string.record_low_level);
            state = 0;
            if (listener != null) {
                listener.onStateChanged(state);
            }
            EventTracker.getInstance().reportMirrorEvent("low_level");
        }
    };

    public interface StateListener {
        void onStateChanged(int state);
    }

    /**
     * Returned from onBind, and every method works on the enclosing service's fields, so all
     * binders share one state and listener.
     */
    public class MirrorBinder extends Binder {
        public int getState() {
            return state;
        }

        public void setListener(StateListener l) {
            listener = l;
        }

        public void startMirror(MediaProjection mp, int bitrate, int frameRate) {
            // Calls are ignored unless idle, so repeated starts while starting or mirroring do
            // nothing.
            if (state != 0) {
                return;
            }
            state = 1;
            Intent intent = new Intent(getApplicationContext(), MirrorService.class);
            // From Android O a started service must be started with startForegroundService;
            // onStartCommand then calls startForeground.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }

            Connection connection = ConnectionManager.getInstance().getCurrentDevice();
            // Only a current device that is a DeviceSession yields a recorder. Otherwise state
            // drops straight back to 0 and the listener receives 0 without ever seeing 1.
            if (connection != null && connection instanceof DeviceSession) {
                recorder = (MirrorHost) connection.getFeature(6);
                recorder.setListener(recorderCallback);
                recorder.setQuality(bitrate);
                recorder.setFrameRate(frameRate);
                recorder.startMirroring(mp);
            } else {
                state = 0;
            }
            // Reports 1 when the recorder was started, or 0 when no device was found. The move to
            // 2 arrives later through recorderCallback.onStarted.
            if (listener != null) {
                listener.onStateChanged(state);
            }
        }

        public void stopMirror() {
            if (state == 0) {
                return;
            }
            if (recorder != null) {
                // The callback is cleared before stop(), so this user-requested stop is reported
                // here rather than through recorderCallback.
                recorder.setListener(null);
                recorder.stop();
                recorder = null;
            }
            stopSelf();
            state = 0;
            if (listener != null) {
                listener.onStateChanged(state);
            }
        }
    }

    /**
     * Requires notificationManager, which onStartCommand assigns just before calling this. Tapping
     * the notification opens MirrorActivity through the content intent.
     */
    public final Notification buildNotification() {
        Notification.Builder builder = new Notification.Builder(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("audio", "音乐播放状态", NotificationManager.IMPORTANCE_MIN);
            notificationManager.createNotificationChannel(channel);
            builder.setChannelId("audio");
        }
        RemoteViews view = new RemoteViews(getPackageName(), R.layout.view_audio_notification);
        builder.setContent(view);
        builder.setSmallIcon(R.mipmap.launcher);
        PendingIntent pMI = PendingIntent.getActivities(this, 4, new Intent[]{new Intent(this, MirrorActivity.class)}, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pMI);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.launcher));
        return builder.build();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new MirrorBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Runs on every start command, so the service goes foreground each time it is started.
        startForeground(111, buildNotification());
        // A start that found no device has already returned to idle, so nothing keeps this
        // service in the foreground.
        if (state == 0) {
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
