package unnamed;

import android.content.Context;

/**
 * Runs the phone's media server while the phone is on Wi-Fi, so the TV can fetch local files and
 * apps from it.
 */
public class TaskManager {
    public Context context;

    public TaskManager(Context context) {
        this.context = context;
    }

    public void start() {
        MediaServer.startServer(context);
        InstallConfig.current = new InstallConfig(MediaServer.urlPrefix);
    }

    public void stop() {
        MediaServer.stopServer();
    }
}
