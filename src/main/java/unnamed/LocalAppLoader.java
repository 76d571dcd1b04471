/*
 * load() runs the folder walk on BackgroundTasks, collects the matches into one list and posts it
 * to a main-thread Handler. destroy() sets a flag. The walk checks it on entering each folder, and
 * delivery checks it again on the main thread, so a destroyed loader never calls back.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the APK files on the phone's storage (up to a few folders deep, hidden folders skipped)
 * in the background and hands them to the callback on the main thread.
 */
public class LocalAppLoader {
    /**
     * Root is depth 0, and subfolders are entered while depth is below 4. So a/b/c/d under the
     * root is listed, but folders inside d are not.
     */
    private static final int MAX_DEPTH = 4;

    public Context context;
    public ListCallback<LocalApp> callback;
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Volatile, since destroy runs on the main thread while scan reads the flag on the background
     * thread.
     */
    public volatile boolean destroyed;

    public LocalAppLoader(Context context, ListCallback<LocalApp> callback) {
        // The application context is kept so the loader does not hold an activity.
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    public void load() {
        BackgroundTasks.execute(new Runnable() {
            @Override
            public void run() {
                final List<LocalApp> apps = new ArrayList<>();
                scan(Environment.getExternalStorageDirectory(), 0, apps);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed) {
                            // The whole list arrives at once, possibly empty, after the walk ends.
                            callback.onResult(apps);
                        }
                    }
                });
            }
        });
    }

    public final void scan(File dir, int depth, List<LocalApp> apps) {
        // listFiles returns null for a path that is not a directory or cannot be read, and such a
        // folder is skipped.
        File[] files = dir == null ? null : dir.listFiles();
        // The flag is checked per folder, so after destroy the walk stops at the next folder it
        // enters.
        if (files == null || destroyed) {
            return;
        }
        for (File file : files) {
            // Names starting with a dot are skipped, both files and folders.
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                if (depth < MAX_DEPTH) {
                    scan(file, depth + 1, apps);
                }
            } else if (file.getName().toLowerCase().endsWith(".apk")) {
                LocalApp app = loadApp(file.getAbsolutePath());
                if (app != null) {
                    apps.add(app);
                }
            }
        }
    }

    /**
     * The APK at path, or null when it is missing or not a readable APK.
     */
    public LocalApp loadApp(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        // Returns null for a file that is not a parseable APK, and such a file is left out.
        PackageInfo info = pm.getPackageArchiveInfo(path, 0);
        if (info == null) {
            return null;
        }
        LocalApp app = new LocalApp();
        app.path = path;
        app.packageName = info.packageName;
        app.versionName = info.versionName;
        app.size = new File(path).length();
        ApplicationInfo appInfo = info.applicationInfo;
        if (appInfo != null) {
            // Archive info leaves these paths unset; pointing them at the file lets loadLabel and
            // loadIcon read the APK's own resources.
            appInfo.sourceDir = path;
            appInfo.publicSourceDir = path;
            app.appName = String.valueOf(appInfo.loadLabel(pm));
            app.icon = appInfo.loadIcon(pm);
        } else {
            // Without application info the file name stands in as the app name, and the icon stays
            // null.
            app.appName = new File(path).getName();
        }
        return app;
    }

    public void destroy() {
        // Cannot be undone, so a destroyed loader delivers nothing even if load() is called again.
        destroyed = true;
    }
}
