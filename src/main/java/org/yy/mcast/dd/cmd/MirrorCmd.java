/*
 * Mirroring command whose flag picks the name: true gives mirror_start and false gives
 * mirror_stop. It is stamped with the creation time.
 */
package org.yy.mcast.dd.cmd;

public class MirrorCmd extends Cmd {
    public MirrorCmd(boolean control) {
        super();
        if (control) {
            cmd = CMD_MIRROR_START;
        } else {
            cmd = CMD_MIRROR_STOP;
        }
        identify = "" + System.currentTimeMillis();
        type = "1";
    }
}
