package unnamed;

/**
 * Where the TV downloads an app from: the phone's media server, whose address is known once it
 * runs. ControlService sets current when it starts the server.
 */
public class InstallConfig {
    public static InstallConfig current;

    public String urlPrefix;

    public InstallConfig(String urlPrefix) {
        this.urlPrefix = urlPrefix;
    }

    public String getUrlPrefix() {
        return urlPrefix;
    }
}
