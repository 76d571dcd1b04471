/*
 * Double-tap command, stamped with the creation time and type "1".
 */
package org.yy.mcast.dd.cmd;

public class DoubleTapCmd extends Cmd {
    public DoubleTapCmd() {
        super();
        cmd = CMD_DOUBLE_TAP;
        identify = "" + System.currentTimeMillis();
        type = "1";
    }
}
