package unnamed;

/**
 * Progress and outcome of installing an app on the TV; url is the APK's path on the phone.
 */
public interface ConnectionView {
    /**
     * The TV app is too old to install apps.
     */
    public void onLowLevel(String url);

    /**
     * Another install is still running.
     */
    public void onBusy();

    public void onTVNoResponse(String url);

    public void onApkInstallFail(String url);

    public void onApkInstallSuccess(String url);

    public void onStateChanged(String url, AppState state, int progress);
}
