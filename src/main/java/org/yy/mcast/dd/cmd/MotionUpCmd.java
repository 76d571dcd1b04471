/*
 * Motion-up command, stamped with the creation time and type "1".
 */
package org.yy.mcast.dd.cmd;

public class MotionUpCmd extends Cmd {
    public MotionUpCmd() {
        super();
        cmd = CMD_MOTION_UP;
        identify = "" + System.currentTimeMillis();
        type = "1";
    }
}
