/*
 * Command asking for an app install; it carries the download URL, name and file path in a nested
 * AppInfo, and the getters read them back from it.
 */
package org.yy.mcast.dd.cmd;

public class AppInstallCmd extends Cmd {
    public AppInfo content;

    public AppInstallCmd(String url, String name, String filePath) {
        super();

        cmd = CMD_APP_INSTALL;
        identify = "" + System.currentTimeMillis();
        type = "1";
        content = new AppInfo();
        content.url = url;
        content.name = name;
        content.filePath = filePath;
    }

    public String getUrl() {
        return content.url;
    }

    public String getName() {
        return content.name;
    }

    public String getFilePath() {
        return content.filePath;
    }

    /**
     * Inner non-static class, so each instance needs an enclosing AppInstallCmd, which the
     * constructor supplies.
     */
    public class AppInfo {
        public String url;
        public String name;
        public String filePath;
    }
}
