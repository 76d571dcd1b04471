package unnamed;

/**
 * Install state of an app on the TV, as shown on its row.
 */
public enum AppState {
    APP_STATE_UNINSTALLED,
    APP_STATE_DOWNLOADING,
    APP_STATE_INSTALLING,
    APP_STATE_INSTALLED
}
