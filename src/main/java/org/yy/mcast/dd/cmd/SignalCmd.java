/*
 * Signalling command, stamped with the creation time and type "1".
 */
package org.yy.mcast.dd.cmd;

public class SignalCmd extends Cmd {
    public SignalCmd() {
        super();
        cmd = CMD_SIGNALLING;
        identify = "" + System.currentTimeMillis();
        type = "1";
    }
}
