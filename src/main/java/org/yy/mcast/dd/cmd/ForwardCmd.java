/*
 * Forward-navigation command, stamped with the creation time and type "1".
 */
package org.yy.mcast.dd.cmd;

public class ForwardCmd extends Cmd {
    public ForwardCmd() {
        super();
        cmd = CMD_FORWARD;
        identify = "" + System.currentTimeMillis();
        type = "1";
    }
}
