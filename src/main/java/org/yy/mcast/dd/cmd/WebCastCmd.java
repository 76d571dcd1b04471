/*
 * Command to cast a web page, holding its URL and title in a static nested Web object, with a
 * timestamp identify and type "1".
 */
package org.yy.mcast.dd.cmd;

public class WebCastCmd extends Cmd {
    public Web content;

    public WebCastCmd(String url, String title) {
        super();
        cmd = CMD_WEB_CAST;
        identify = "" + System.currentTimeMillis();
        type = "1";
        content = new Web(url, title);
    }

    public static class Web {
        public String url;
        public String title;

        public Web(String url, String title) {
            this.url = url;
            this.title = title;
        }
    }
}
