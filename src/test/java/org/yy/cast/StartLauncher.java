package org.yy.cast;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupWindow;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Reflector;

import org.yy.cast.localmedia.MediaRows;

import apiserver.ApiServer;
import standintv.StandInTv;

/**
 * The start command: {@code mvn -q test -Dtest=StartLauncher}. Starts the local API server and the
 * stand-in TV, lets Robolectric create the application from the manifest and launch its launcher
 * activity, then does what the system does: it grants the manifest's permissions (a user who allows
 * them when asked), creates the app's services for its startService and bindService, shows its popup
 * windows as windows, starts each activity the app asks for and lets time pass (a few seconds, e.g.
 * for the splash). It prints the visible texts of the screen (activity, dialogs, popup) and writes
 * start.png into the build directory (target/).
 * <p>
 * Properties: launch.activity (class of the first activity; the user accepted the privacy terms on
 * an earlier run, see TestGUApp), launch.data (a uri: the launch is a VIEW intent), launch.text (a
 * text: the launch is a SEND intent), launch.media (the phone holds a picture, a video and a song),
 * launch.request (a url the page in the screen's WebView loads, e.g. a video), launch.tap
 * (comma-separated view id names or shown texts the user taps, in order, once the screen is shown;
 * e.g. agree), launch.seconds (time let pass, default 3).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {StartLauncher.ShownPopupWindow.class, StartLauncher.ServiceStarter.class})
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
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo pkg = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(pkg.requestedPermissions);
        if (System.getProperty("launch.media") != null) {
            MediaRows.install();
            MediaRows.add("images", "photo.jpg", "Camera");
            MediaRows.add("video", "clip.mp4", "Movies");
            String song = MediaRows.add("audio", "song.mp3", "Music", MediaStore.Audio.Media.ARTIST, "someone");
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(180000, 0));
        }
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
        if (System.getProperty("launch.request") != null) {
            WebView web = (WebView) find(activity.getWindow().getDecorView(), v -> v instanceof WebView);
            shadowOf(web).getWebViewClient().shouldInterceptRequest(web, System.getProperty("launch.request"));
            activity = follow(activity);
        }
        String taps = System.getProperty("launch.tap", "");
        for (String tap : taps.split(",")) {
            if (tap.trim().isEmpty()) continue;
            View view = find(activity, tap.trim());
            if (view == null) {
                throw new AssertionError("no view with id or text " + tap + " on the screen");
            }
            System.out.println("== tap " + tap.trim());
            tap(view);
            activity = follow(activity);
        }
        System.out.println("== application " + app.getClass().getName());
        System.out.println("== screen " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
        print(activity.getWindow().getDecorView(), "  ");
        for (Dialog dialog : dialogs()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView(), "  ");
        }
        for (View popup : popups()) {
            System.out.println("== popup");
            print(popup, "  ");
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

    /**
     * The shown popup window (the latest), as its window's root view.
     */
    private List<View> popups() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? List.of(popup.getContentView().getRootView()) : List.of();
    }

    /**
     * The view with this id name, or else the shown text starting with it: in the popup, the dialogs,
     * then the activity.
     */
    private View find(Activity activity, String name) {
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        List<View> roots = new java.util.ArrayList<>(popups());
        for (Dialog dialog : dialogs()) roots.add(dialog.getWindow().getDecorView());
        roots.add(activity.getWindow().getDecorView());
        for (View root : roots) {
            View view = id != 0 ? root.findViewById(id) : find(root, v -> v.isShown() && v instanceof TextView
                    && ((TextView) v).getText().toString().startsWith(name) && v.getGlobalVisibleRect(new android.graphics.Rect()));
            if (view != null) return view;
        }
        return null;
    }

    private View find(View view, java.util.function.Predicate<View> test) {
        if (test.test(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * A tap reaches the view, or the first one around it that takes it: a clickable view, or the
     * list whose row it is.
     */
    private void tap(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.performClick()) return;
        }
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
     * The activity's window with the dialogs drawn centred over it and the popup at its place.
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
        for (View view : popups()) {
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            view.draw(canvas);
            canvas.restore();
        }
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Robolectric's popup window records itself as the latest and stays out of the window manager;
     * the system adds it there as a window, so it is laid out and drawn.
     */
    @Implements(PopupWindow.class)
    public static class ShownPopupWindow extends ShadowPopupWindow {
        @RealObject PopupWindow popup;

        @Implementation
        protected void invokePopup(WindowManager.LayoutParams params) {
            super.invokePopup(params);
            Reflector.reflector(Invoker.class, popup).invokePopup(params);
        }

        @ForType(PopupWindow.class)
        interface Invoker {
            @Direct
            void invokePopup(WindowManager.LayoutParams params);
        }
    }

    /**
     * As the system does for the app's own services: the first startService or bindService creates
     * the service, each start reaches its onStartCommand (posted), each bind gets its binder.
     */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class ServiceStarter extends ShadowContextImpl {
        private static final Map<ComponentName, Service> services = new HashMap<>();
        private static int starts;

        private static Service service(Intent intent) {
            return services.computeIfAbsent(intent.getComponent(), name -> Robolectric.buildService(
                    ReflectionHelpers.loadClass(ServiceStarter.class.getClassLoader(), name.getClassName()).asSubclass(Service.class)).create().get());
        }

        @Implementation
        protected ComponentName startService(Intent intent) {
            Service service = service(intent);
            int id = ++starts;
            new Handler(Looper.getMainLooper()).post(() -> service.onStartCommand(intent, 0, id));
            return super.startService(intent);
        }

        @Implementation
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                    intent, intent.getComponent(), service(intent).onBind(intent));
            return super.bindService(intent, connection, flags);
        }
    }
}
