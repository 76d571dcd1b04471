/*
 * Quit command, stamped with the creation time and type "1".
 */
package org.yy.mcast.dd.cmd;

public class QuitCmd extends Cmd {
    public QuitCmd() {
        super();
        cmd = CMD_QUIT;
        identify = "" + System.currentTimeMillis();
        type = "1";
    }
}
