package org.yy.mcast.dd.cmd;

/**
 * Moves the touch point by x, y while a touch is down.
 */
public class MotionCmd extends Cmd {
    public Point content;

    public MotionCmd(int x, int y) {
        super();
        cmd = CMD_MOTION;
        identify = "" + System.currentTimeMillis();
        type = "1";
        content = new Point(x, y);
    }

    public static class Point {
        public int x;
        public int y;

        public Point(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }
}
