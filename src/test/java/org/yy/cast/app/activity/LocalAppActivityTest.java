package org.yy.cast.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.yy.cast.R;

import standintv.StandInTv;
import unnamed.AppState;
import unnamed.EmptyCallback;
import unnamed.LocalApp;
import unnamed.TvRig;

/** Installing a phone APK on the TV from LocalAppActivity. */
@RunWith(RobolectricTestRunner.class)
public class LocalAppActivityTest {

    /** Puts an APK (the app's own compiled resources package) in the phone's Download folder. */
    private File apk() throws Exception {
        // mkdirs creates the folder when it is missing, since Files.copy below does not create
        // parent folders.
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        dir.mkdirs();
        File apk = new File(dir, "tool.apk");
        Properties config = new Properties();
        // The Android Gradle plugin puts this properties file on the unit-test classpath when
        // resources are included, and its android_resource_apk key names the compiled resources
        // APK used here as an installable package.
        config.load(getClass().getClassLoader().getResourceAsStream("com/android/tools/test_config.properties"));
        // Files.copy fails if tool.apk already exists, so each test calls apk() at most once.
        Files.copy(Paths.get(config.getProperty("android_resource_apk")), apk.toPath());
        return apk;
    }

    private LocalApp install(File apk) {
        LocalAppActivity activity = Robolectric.buildActivity(LocalAppActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_app);
        // Waiting for both the model list and the RecyclerView's child count ensures the row is
        // laid out before its button is clicked, and a count of exactly one means only the copied
        // APK was found.
        TvRig.waitFor("the APK in the list", () -> activity.apps.size() == 1 && list.getChildCount() == 1);
        LocalApp app = activity.apps.get(0);
        assertEquals(apk.getAbsolutePath(), app.getPath());
        list.getChildAt(0).findViewById(R.id.tv_install).performClick();
        // The state is polled rather than read once because the install finishes after the click
        // returns.
        TvRig.waitFor("the install to end", () -> app.getState() == AppState.APP_STATE_INSTALLED);
        return app;
    }

    @Test
    public void aSharedApkStaysListedWhenNoOtherIsFoundAndANewShareReplacesIt() throws Exception {
        // Both files sit in the app's private files folder, outside Download, so only the shared
        // intent can put them in the list.
        File first = new File(RuntimeEnvironment.getApplication().getFilesDir(), "first.apk");
        File second = new File(RuntimeEnvironment.getApplication().getFilesDir(), "second.apk");
        // Moving rather than copying leaves Download empty, so the scan has no APK of its own to
        // add.
        Files.move(apk().toPath(), first.toPath());
        Files.copy(first.toPath(), second.toPath());
        ActivityController<LocalAppActivity> controller = Robolectric.buildActivity(LocalAppActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(first))).setup();
        LocalAppActivity activity = controller.get();
        // Feeding the load callback an empty scan result imitates a scan that finds nothing; the
        // shared APK must stay listed and the page must not switch to the empty state.
        activity.loadCallback.onResult(new ArrayList<>());
        assertEquals(1, activity.apps.size());
        assertNotEquals(EmptyCallback.class, activity.loadService.getLoadLayout().getCurrentCallback());

        // newIntent delivers the second share to the running activity, after which the first
        // listed entry must be the second file.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.fromFile(second)));
        assertEquals(second.getAbsolutePath(), activity.apps.get(0).getPath());
    }

    @Test
    public void overAdbTheApkIsPushedAndInstalled() throws Exception {
        File apk = apk();
        TvRig.connect();
        install(apk);
        assertEquals(apk.length(), TvRig.tvState().getJSONObject("pushed").getInt("/data/local/tmp/app-debug.apk"));
    }

    @Test
    public void withoutAdbTheTvAppDownloadsItFromThePhone() throws Exception {
        File apk = apk();
        // reset, then the adb=off config, leaves a TV without ADB, and connectTv connects to the
        // TV app alone, so the install must go through the TV downloading from the phone.
        TvRig.reset();
        StandInTv.get("/standin/config?adb=off");
        TvRig.connectTv();
        LocalApp app = install(apk);
        assertEquals(100, app.getProgress());
        // Searching from log offset 0 covers the whole TV log, and the expected line quotes the
        // exact byte count, so a partial download fails the test.
        TvRig.waitForLog(0, "app_install: downloaded " + apk.length() + " bytes");
    }
}
