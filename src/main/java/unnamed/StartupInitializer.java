package unnamed;

/**
 * First step of the app start: the background thread pools the later steps post their work to.
 */
public class StartupInitializer {
    public static void init() {
        BackgroundTasks.init();
    }
}
