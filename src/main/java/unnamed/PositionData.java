package unnamed;

/**
 * Where one tab title sits in the navigator: its bounds and the bounds of its content (the text).
 */
public class PositionData {
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int contentLeft;
    public int contentTop;
    public int contentRight;
    public int contentBottom;

    public int horizontalCenter() {
        return (left + right) / 2;
    }
}
