package org.yy.mcast.dd.cmd;

/**
 * Moves the mouse pointer by x, y.
 */
public class MouseMoveCmd extends Cmd {
    public MotionCmd.Point content;

    public MouseMoveCmd(int x, int y) {
        super();
        cmd = CMD_MOUSE_MOVE;
        identify = "" + System.currentTimeMillis();
        type = "1";
        content = new MotionCmd.Point(x, y);
    }
}
