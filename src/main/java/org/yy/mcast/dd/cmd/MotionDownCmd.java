/*
 * Motion-down command, stamped with the creation time and type "1".
 */
package org.yy.mcast.dd.cmd;

public class MotionDownCmd extends Cmd {
    public MotionDownCmd() {
        super();
        cmd = CMD_MOTION_DOWN;
        identify = "" + System.currentTimeMillis();
        type = "1";
    }
}
