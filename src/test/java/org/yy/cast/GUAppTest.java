/*
 * Checks, under Robolectric, what starting the app from its manifest does, and how its
 * connectivity receiver reacts. The first test checks the state left by the application's start-up
 * and the launcher activity. The second test sends connectivity broadcasts and reads Robolectric's
 * records of started and stopped services, plus the app's taskManager field.
 */
package org.yy.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.yy.cast.control.ControlService;

import unnamed.CustomWebStore;
import unnamed.PluginRepository2;
import unnamed.SearchJSRepository;

/** The app start (GUApp from the manifest) and its Wi-Fi receiver. */
@RunWith(RobolectricTestRunner.class)
public class GUAppTest {

    @Test
    public void startRunsTheInitializersAndTheLauncherIsTheWelcomeScreen() {
        Context app = RuntimeEnvironment.getApplication();
        // Robolectric creates the application class named in the manifest before the test runs, so
        // its start-up code has already run here.
        assertTrue(app instanceof GUApp);
        assertNotNull(GUApp.signature);
        assertNotNull(CustomWebStore.getInstance());
        assertNotNull(SearchJSRepository.getInstance());
        assertNotNull(PluginRepository2.getInstance());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher is whatever the manifest's MAIN/LAUNCHER intent filter resolves to.
        assertEquals("org.yy.cast.welcome.WelComeActivity", launch.getComponent().getClassName());
    }

    @Test
    public void wifiStartsTheControlServiceAndTaskManagerAndOtherNetworksStopThem() {
        GUApp app = (GUApp) RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        while (shadowOf(app).getNextStartedService() != null) ;

        // The shadow NetworkInfo is built as connected with type TYPE_WIFI.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The receiver is expected to read the active network from ConnectivityManager, so it is
        // set before the broadcast.
        shadowOf(cm).setActiveNetworkInfo(wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
        // Broadcasts are delivered on the main looper, so it must idle before the effects can be
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The first started service is read here, because the loop above drained the ones started
        // during app start-up.
        assertEquals(ControlService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNotNull(app.taskManager);

        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        // Mobile data changes while Wi-Fi stays connected: nothing stops.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, mobile));
        // The broadcast reports mobile, but the active network is still Wi-Fi.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStoppedService());
        assertNotNull(app.taskManager);

        // Now the active network itself is mobile, so the receiver should stop the service and
        // clear taskManager.
        shadowOf(cm).setActiveNetworkInfo(mobile);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, mobile));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ControlService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(app.taskManager);
    }
}
