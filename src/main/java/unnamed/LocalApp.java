/*
 * Holder filled by LocalAppLoader.loadApp. Only state and progress have setters; they are the
 * values that change while the APK is sent to the TV.
 */
package unnamed;

import android.graphics.drawable.Drawable;

/**
 * An APK file on the phone, read with PackageManager, and its install state on the TV.
 */
public class LocalApp {
    public String path;
    public String packageName;
    public String appName;
    public String versionName;
    /**
     * Null when the archive carried no application info, since the loader then loads no icon.
     */
    public Drawable icon;
    public long size;
    /**
     * New entries start as not installed on the TV.
     */
    public AppState state = AppState.APP_STATE_UNINSTALLED;
    public int progress;

    public String getPath() {
        return path;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getVersionName() {
        return versionName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public long getSize() {
        return size;
    }

    public AppState getState() {
        return state;
    }

    public void setState(AppState state) {
        this.state = state;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
