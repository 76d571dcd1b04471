/*
 * Immutable span from startPos to endPos on a lane with an offset, plus a mutable index that stays
 * -1 until setIndex or computeIndex sets it.
 */
package unnamed;

public final class Cell {

    public final int lane;
    // -1 表示尚未设置索引
    public int index = -1;
    public final int startPos;
    public final int endPos;
    public final int offset;

    public Cell(int startPos, int endPos, int lane, int offset) {
        this.startPos = startPos;
        this.endPos = endPos;
        this.lane = lane;
        this.offset = offset;
    }

    public int getLane() {
        return lane;
    }

    public int getEndPos() {
        return endPos;
    }

    public int getIndex() {
        return index;
    }

    public int getStartPos() {
        return startPos;
    }

    public int getOffset() {
        return offset;
    }

    public int getLength() {
        return endPos - startPos;
    }

    public boolean hasValidIndex() {
        return isValidIndex(index);
    }

    public boolean isValidIndex(int selectedIndex) {
        // -1 never passes; index 8 passes only for lane 6, since 8 % 3 * 3 = 6.
        return selectedIndex != -1 && lane == (selectedIndex % 3) * 3;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void computeIndex() {
        // For offset 65 and lane 6 this gives (65/30)*3 + 6/3 = 2*3 + 2 = 8.
        index = (offset / 30) * 3 + (lane / 3);
    }

    @Override
    public String toString() {
        return index + "|" + offset;
    }
}
