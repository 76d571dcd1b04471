package unnamed;

/**
 * Feature 5: installs a phone APK on the TV.
 */
public interface StatsReporter extends Feature {

    boolean isReady();

    void setCallback(ConnectionView callback);

    /**
     * Installs the APK at path; config tells where the TV can download it from.
     */
    void installApp(String path, String packageName, String appName, String versionName, InstallConfig config);
}
