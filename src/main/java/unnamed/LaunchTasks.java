package unnamed;

/**
 * Work started once the app has set itself up: the download tasks left unfinished are restored
 * (and resumed) in the background.
 */
public class LaunchTasks {
    public static void run() {
        DownloadTaskManager.initInstance();
    }
}
