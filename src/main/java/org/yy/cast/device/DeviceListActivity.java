/*
 * Lists the TVs ConnectionManager finds and connects the one tapped. It starts a search when it
 * opens and on "refresh", and follows devices found, lost, connected and disconnected. A tap
 * disconnects the current device when another one is chosen, connects the chosen one, and ends
 * with result code 1: callers that asked for a result read 1 as "a device is now connected".
 */
package org.yy.cast.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.yy.cast.R;
import org.yy.cast.base.BaseActivity;

import unnamed.Connection;
import unnamed.ConnectionManager;
import unnamed.ManagerListener;
import unnamed.ManagerListenerAdapter;

public class DeviceListActivity extends BaseActivity {

    /**
     * The shared ConnectionManager instance, set in onCreate; its monitor guards the copy of its
     * device list in refresh.
     */
    public ConnectionManager manager;
    /**
     * The adapter's backing list, a snapshot copied from the manager on each refresh, so click
     * positions index into the list as it was last drawn.
     */
    public List<Connection> devices = new ArrayList<>();
    public ArrayAdapter<Connection> adapter;
    public TextView emptyView;

    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that is
     * not an Activity, such as a service or the application.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, DeviceListActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The entry to use when the caller needs the result code set in connect.
     */
    public static void startActivityForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, DeviceListActivity.class), requestCode);
    }

    /**
     * Devices are reported on background threads; the list is redrawn on the main thread.
     */
    public ManagerListener managerListener = new ManagerListenerAdapter() {
        // All four events do the same thing: a full re-read of the manager's list rather than a
        // change to a single row, since a connect or disconnect also changes which row shows the
        // connected label.
        @Override
        public void onDeviceAdded(Connection device) {
            runOnUiThread(DeviceListActivity.this::refresh);
        }

        @Override
        public void onDeviceRemoved(Connection device) {
            runOnUiThread(DeviceListActivity.this::refresh);
        }

        @Override
        public void onConnected(Connection device) {
            runOnUiThread(DeviceListActivity.this::refresh);
        }

        @Override
        public void onDisconnected(Connection device) {
            runOnUiThread(DeviceListActivity.this::refresh);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_refresh).setOnClickListener(v -> rescan());
        emptyView = findViewById(R.id.tv_empty);
        ListView listView = findViewById(R.id.lv_device);
        adapter = new ArrayAdapter<Connection>(this, android.R.layout.simple_list_item_1, devices) {
            // Rows are drawn from the manager's current device at draw time, so the label suffix
            // moves as soon as a connect or disconnect triggers a refresh.
            @Override
            public View getView(int position, @Nullable View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                Connection device = getItem(position);
                Connection current = manager.getCurrentDevice();
                String label = device.getLabel();
                if (current != null && current.isSameDevice(device)) {
                    label += getString(R.string.device_connected);
                }
                view.setText(label);
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                connect(devices.get(position));
            }
        });

        // The listener is added before the first refresh and the scan, so any device reported once
        // the scan starts triggers a redraw.
        manager = ConnectionManager.getInstance();
        manager.addListener(managerListener);
        refresh();
        manager.startScan();
    }

    public final void refresh() {
        // Cleared and refilled as a whole under the manager's lock, so the list never mixes two
        // states of the manager.
        devices.clear();
        synchronized (manager) {
            devices.addAll(manager.getDevices());
        }
        adapter.notifyDataSetChanged();
        // The empty text shows only when no device is listed.
        emptyView.setVisibility(devices.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Stopping before starting makes refresh begin a new search even if one is already running.
     */
    public final void rescan() {
        manager.stopScan();
        manager.startScan();
    }

    /**
     * Example: with A connected, tapping B disconnects A and connects B; tapping A again changes
     * nothing. Either way the result is set and the screen closes at once, without waiting for the
     * connection to finish.
     */
    public final void connect(Connection device) {
        Connection current = manager.getCurrentDevice();
        if (current == null || !current.isSameDevice(device)) {
            if (current != null) {
                current.disconnect();
            }
            device.connect();
        }
        setResult(1);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the listener stops the manager from calling refresh on a destroyed activity.
        manager.removeListener(managerListener);
    }
}
