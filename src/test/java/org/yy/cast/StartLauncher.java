package org.yy.cast;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import apiserver.ApiServer;
import standintv.StandInTv;

/**
 * The start command: {@code mvn -q test -Dtest=StartLauncher}. Starts the local API server and the
 * stand-in TV, lets Robolectric create the application from the manifest and launch its launcher
 * activity, then does what the system does: it starts each activity the app asks for and lets time
 * pass (a few seconds, e.g. for the splash). It prints the visible texts of the screen (activity
 * and dialogs) and writes start.png into the build directory (target/).
 * <p>
 * Properties: launch.activity (class of the first activity), launch.data (a uri: the launch is a VIEW
 * intent), launch.text (a text: the launch is a SEND intent), launch.tap (comma-separated view id
 * names the user taps, in order, once the screen is shown; e.g. agree), launch.seconds (time let
 * pass, default 3).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartLauncher {

    @Test
    public void launch() throws Exception {
        ApiServer.start();
        try {
            StandInTv.start();
        } catch (IllegalStateException e) {
            // Its fixed ports are taken, e.g. by a stand-in TV another run started: that one answers.
            System.out.println("== stand-in TV not started here: " + e.getMessage());
        }
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
        }
        String activityName = System.getProperty("launch.activity", intent.getComponent().getClassName());
        intent.setClassName(app, activityName);
        if (System.getProperty("launch.data") != null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(System.getProperty("launch.data"))).setClassName(app, activityName);
        } else if (System.getProperty("launch.text") != null) {
            intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setClassName(app, activityName)
                    .putExtra(Intent.EXTRA_TEXT, System.getProperty("launch.text"));
        }
        Activity activity = start(intent);
        String taps = System.getProperty("launch.tap", "");
        for (String tap : taps.split(",")) {
            if (tap.trim().isEmpty()) continue;
            View view = find(activity, tap.trim());
            if (view == null) {
                throw new AssertionError("no view with id " + tap + " on the screen");
            }
            System.out.println("== tap " + tap.trim());
            view.performClick();
            activity = follow(activity);
        }
        System.out.println("== application " + app.getClass().getName());
        System.out.println("== screen " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
        print(activity.getWindow().getDecorView(), "  ");
        for (Dialog dialog : dialogs()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView(), "  ");
        }
        File png = new File(buildDir(), "start.png");
        write(activity, png);
        System.out.println("== picture " + png.getAbsolutePath());
    }

    /**
     * Builds and shows the activity of the intent, then follows it.
     */
    private Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        System.out.println("== started " + cls.getName());
        return follow(controller.get());
    }

    /**
     * Lets time pass, then starts the next activity the app asked for, if any.
     */
    private Activity follow(Activity current) throws Exception {
        long seconds = Long.getLong("launch.seconds", 3);
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            if (next != null) {
                System.out.println("== asked for " + next);
            }
            return current;
        }
        return start(next);
    }

    /**
     * The build directory (target/ or the one given with -DbuildDir), where resources.ap_ is.
     */
    private File buildDir() throws Exception {
        java.util.Properties config = new java.util.Properties();
        try (java.io.InputStream in = StartLauncher.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
            config.load(in);
        }
        return new File(config.getProperty("android_resource_apk")).getParentFile();
    }

    private List<Dialog> dialogs() {
        List<Dialog> shown = new java.util.ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) shown.add(dialog);
        }
        return shown;
    }

    private View find(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        for (Dialog dialog : dialogs()) {
            View view = dialog.findViewById(id);
            if (view != null) return view;
        }
        return activity.findViewById(id);
    }

    private void print(View view, String indent) {
        // Only what is on the screen: shown and inside the window (not a pager's other pages).
        if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    /**
     * The activity's window with the dialogs drawn centred over it.
     */
    private void write(Activity activity, File png) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (Dialog dialog : dialogs()) {
            View view = dialog.getWindow().getDecorView();
            canvas.save();
            canvas.translate((bitmap.getWidth() - view.getWidth()) / 2f, (bitmap.getHeight() - view.getHeight()) / 2f);
            view.draw(canvas);
            canvas.restore();
        }
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
