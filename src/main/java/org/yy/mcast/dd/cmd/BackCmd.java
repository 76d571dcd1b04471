/*
 * Back-navigation command, stamped with the creation time and type "1".
 */
package org.yy.mcast.dd.cmd;

public class BackCmd extends Cmd {
    public BackCmd() {
        super();
        cmd = CMD_BACK;
        identify = "" + System.currentTimeMillis();
        type = "1";
    }
}
