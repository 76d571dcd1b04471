/*
 * Single-tap command, stamped with the creation time and type "1".
 */
package org.yy.mcast.dd.cmd;

public class SingleTapCmd extends Cmd {
    public SingleTapCmd() {
        super();
        cmd = CMD_SINGLE_TAP;
        identify = "" + System.currentTimeMillis();
        type = "1";
    }
}
