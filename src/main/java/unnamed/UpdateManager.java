/*
 * Runs the app-update flow as a singleton state machine: check for a newer version, download its
 * APK, then announce it ready to install. Each transition sets a numeric state and posts an
 * UpdateEvent on the default EventBus. Preferences keep the downloaded APK's version and path so
 * that handleVersion can reuse an existing file instead of downloading again. The running build is
 * compared against a fixed 57.
 */
package unnamed;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.yy.cast.update.api.bean.Version;

public class UpdateManager {
    /**
     * Created lazily by getInstance under the class lock.
     */
    public static UpdateManager instance;
    /**
     * As used here: 0 unchecked, 1 checking, 2 downloading, 3 finished, 4 failed.
     */
    public int state = 0;

    public static synchronized UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    /**
     * State 0 always checks; otherwise a check runs only when forced and the state is 3 or 4,
     * while a forced call during 1 or 2 logs an error and an unforced one logs info.
     */
    public synchronized void checkUpdate(boolean force) {
        if (state != 0) {
            if (!force) {
                LogUtil.i("should not check again!");
            } else if (state != 3&&state != 4) {
                LogUtil.e("should not try to check when checking!");
            } else {
                doCheck();
            }
        } else {
            doCheck();
        }
    }

    private void doCheck() {
        // State 1 is set before the request starts, so further checkUpdate calls are refused until
        // it ends; event 2 announces the start.
        setState(1);
        UpdateEvent event = new UpdateEvent(2);
        EventBus.getDefault().post(event);
        // No update sets state 3 with event 0, a new version goes to handleVersion, and failure
        // sets state 4 with event 4, ignoring code and msg.
        new VersionChecker().check(new VersionChecker.Callback() {
            @Override
            public void onNoUpdate() {
                setState(3);
                UpdateEvent event = new UpdateEvent(0);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onNewVersion(Version version) {
                handleVersion(version);
            }

            @Override
            public void onFailure(int code, String msg) {
                setState(4);
                UpdateEvent event = new UpdateEvent(4);
                EventBus.getDefault().post(event);

            }
        });
    }

    /**
     * Deletes the file at the stored path and resets the stored version to 0, so later checks no
     * longer treat a download as present.
     */
    public final void clearDownloadedApk() {
        File data = new File(getDownloadPath());
        if (data.exists()) {
            data.delete();
        }
        PrefsUtil.putInt("download_apk_version", 0);
    }

    public final void handleVersion(Version newVersion) {
        int downloadVersion = PrefsUtil.getInt("download_apk_version");
        LogUtil.e("newVersion=" + newVersion.version +
                ",downloadVersion=" + downloadVersion +
                ",currentVersion=57");
        // E.g. new 60, downloaded 0 downloads; new 58, downloaded 58 installs the existing file if
        // it is present; new 57, downloaded 0 clears and finishes with event 0.
        if (newVersion.version > downloadVersion) {
            //upgrade is needed
            downloadApk(newVersion);
        } else if (downloadVersion > 57) {
            //downloaded apk version is higher than current, install directly.
            File down = new File(getDownloadPath());
            if (down.exists()) {
                setState(3);
                notifyInstall(down.getAbsolutePath(), newVersion.description);
            } else {
                // The stored version is reset first because it refers to a file that is gone.
                PrefsUtil.putInt("download_apk_version", 0);
                downloadApk(newVersion);
            }
        } else {
            clearDownloadedApk();
            setState(3);
            UpdateEvent event = new UpdateEvent(0);
            EventBus.getDefault().post(event);
        }
    }

    
    public final void downloadApk(final Version version){
        // State 2 and event 3 mark the download start, so isBusy reports true until a listener
        // callback changes the state.
        setState(2);
        UpdateEvent event = new UpdateEvent(3);
        EventBus.getDefault().post(event);
        new FileDownloader(version.apkUrl, "newVersion.apk", new FileDownloader.DownloadListener() {
            @Override
            public void onUnknownLength() {
                LogUtil.e("unknowFileSize ");
            }

            @Override
            public void onError(String msg) {
                LogUtil.e("fail " + msg);
                setState(4);
                UpdateEvent event = new UpdateEvent(4);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onProgress(int percent) {
                LogUtil.e("progress " + percent);
            }

            @Override
            public void onComplete(String downloadedPath) {
                LogUtil.e("complete " + downloadedPath);
                // Version and path are stored before state 3 is set, so isReadyToInstall sees the
                // new version once it reads state 3.
                PrefsUtil.putInt("download_apk_version", version.version);
                PrefsUtil.putString("download_apk_path", downloadedPath);
                setState(3);
                notifyInstall(downloadedPath, version.description);
            }
        }).downloadInBackground();
    }

    public int getDownloadedVersion() {
        return PrefsUtil.getInt("download_apk_version");
    }

    public String getDownloadPath() {
        return PrefsUtil.getString("download_apk_path");
    }

    public synchronized boolean isReadyToInstall() {
        switch (state) {
            case 0:
            case 4:
                // States 0 and 4 start a check (forced only when 4) and report false; states 1 and
                // 2 also report false.
                checkUpdate(state == 4);
                break;
            case 3:
                // Ready only if the stored downloaded version is newer than 57.
                return getDownloadedVersion() > 57;
        }
        return false;
    }

    public synchronized boolean isBusy() {
        return state == 2 || state == 1;
    }

    public final void notifyInstall(String downloadedFile, String description) {
        // Event 1 carries a TextSink built from the APK path with the version description written
        // into it.
        UpdateEvent event = new UpdateEvent(1);
        TextSink sink = new TextSink(downloadedFile);
        sink.write(description);
        event.setPayload(sink);
        EventBus.getDefault().post(event);
    }

    /**
     * Synchronized so that callback threads and the synchronized readers share one lock.
     */
    public final synchronized void setState(int state) {
        this.state = state;
    }
}
