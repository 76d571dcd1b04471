/*
 * Checks DeviceListActivity against the StandInTv run by TvRig. Discovery lists the TV, and
 * tapping its row makes it ConnectionManager's current device and finishes the screen with result
 * code 1. A TV whose renderer entry is removed leaves the list and stops being current, and the
 * empty view then shows.
 */
package org.yy.cast.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.yy.cast.R;

import standintv.StandInTv;
import unnamed.Connection;
import unnamed.ConnectionManager;
import unnamed.DeviceSession;
import unnamed.TvRig;

@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {

    @Test
    public void findsTheTvAndATapConnectsIt() {
        // reset clears any device left by an earlier test, so the list fills from discovery alone.
        TvRig.reset();
        DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_device);
        TvRig.waitFor("the TV in the list", () -> list.getAdapter().getCount() == 1);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_empty).getVisibility());
        Connection tv = (Connection) list.getAdapter().getItem(0);
        assertEquals(StandInTv.HOST, tv.getLabel());

        shadowOf(list).performItemClick(0);

        // The tap sets result code 1 and finishes the screen at once, and the chosen Connection
        // object itself becomes current.
        assertEquals(1, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertSame(tv, ConnectionManager.getInstance().getCurrentDevice());
        // The connection is confirmed from the TV's side: its log must record a SOAP
        // GetVolumeDBRange request.
        TvRig.waitFor("the TV's renderer to answer", () -> TvRig.tvLog().contains("SOAP GetVolumeDBRange"));
    }

    @Test
    public void aTvThatIsGoneLeavesTheListAndIsNoLongerCurrent() {
        // connect leaves the TV already current, so its row text ends with the device_connected
        // suffix.
        DeviceSession tv = TvRig.connect();
        DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_device);
        TvRig.waitFor("the list", () -> list.getAdapter().getCount() == 1);
        TextView row = (TextView) list.getAdapter().getView(0, null, list);
        assertTrue(row.getText().toString().endsWith(activity.getString(R.string.device_connected)));

        // What the renderer stack does when a device stops answering (e.g. a cast to it failed).
        tv.getPrimaryProtocol().mediaController.removeDevice(tv.getPrimaryProtocol().getUdn());

        // Removing the renderer entry must empty the list, clear the current device and show
        // tv_empty, all without any tap.
        TvRig.waitFor("the list to empty", () -> list.getAdapter().getCount() == 0);
        assertNull(ConnectionManager.getInstance().getCurrentDevice());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_empty).getVisibility());
    }
}
