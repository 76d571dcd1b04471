/*
 * Refresh command, stamped with the creation time and type "1".
 */
package org.yy.mcast.dd.cmd;

public class RefreshCmd extends Cmd {
    public RefreshCmd() {
        super();
        cmd = CMD_REFRESH;
        identify = "" + System.currentTimeMillis();
        type = "1";
    }
}
