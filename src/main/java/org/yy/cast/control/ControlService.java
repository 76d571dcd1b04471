/*
 * Keeps TV discovery running while the phone is on Wi-Fi: the application starts it at launch and
 * when Wi-Fi comes up, and stops it when Wi-Fi goes.
 */
package org.yy.cast.control;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import unnamed.ConnectionManager;

public class ControlService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        ConnectionManager.initialize();
        ConnectionManager.getInstance().startScan();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ConnectionManager.getInstance().stopScan();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
