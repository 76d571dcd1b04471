/*
 * An immutable box in a BitMatrix given by four corners, with integer bounds derived from them.
 * The constructor places a missing side at the matrix edge, at the heights of the other side's
 * corners. merge joins the left side of one box to the right side of another, and shift returns a
 * copy with one side stretched vertically.
 */
package unnamed;

import com.google.zxing.common.BitMatrix;

public final class Quadrangle {

    public final BitMatrix matrix;
    public final Point2 topLeft;
    public final Point2 bottomLeft;
    public final Point2 topRight;
    public final Point2 bottomRight;
    public final int minX;
    public final int maxX;
    public final int minY;
    public final int maxY;

    public Quadrangle(BitMatrix matrix, Point2 topLeft, Point2 bottomLeft, Point2 topRight, Point2 bottomRight) throws PreallocatedCancelException {
        // A side counts as missing when either of its corners is null; with both sides missing
        // there is no anchor, so the exception from getInstance is thrown.
        boolean leftUnspecified = topLeft == null || bottomLeft == null;
        boolean rightUnspecified = topRight == null || bottomRight == null;
        if (leftUnspecified && rightUnspecified) {
            throw PreallocatedCancelException.getInstance();
        }
        if (leftUnspecified) {
            // A missing left side goes to x=0 at the right corners' heights; right corners at y=10
            // and y=40 give (0,10) and (0,40).
            topLeft = new Point2(0.0f, topRight.getY());
            bottomLeft = new Point2(0.0f, bottomRight.getY());
        } else if (rightUnspecified) {
            // A missing right side goes to the last column, width-1, at the left corners' heights.
            topRight = new Point2(matrix.getWidth() - 1, topLeft.getY());
            bottomRight = new Point2(matrix.getWidth() - 1, bottomLeft.getY());
        }

        this.matrix = matrix;
        this.topLeft = topLeft;
        this.bottomLeft = bottomLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
        // The bounds are truncated to int and use only the outer corners: minX from the left pair,
        // maxX from the right pair, minY from the top pair and maxY from the bottom pair.
        this.minX = (int) Math.min(topLeft.getX(), bottomLeft.getX());
        this.maxX = (int) Math.max(topRight.getX(), bottomRight.getX());
        this.minY = (int) Math.min(topLeft.getY(), topRight.getY());
        this.maxY = (int) Math.max(bottomLeft.getY(), bottomRight.getY());
    }

    /**
     * If either argument is null the other is returned unchanged, which is null when both are;
     * otherwise the result takes a's matrix and left corners and b's right corners.
     */
    public static Quadrangle merge(Quadrangle a, Quadrangle b) throws PreallocatedCancelException {
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }
        return new Quadrangle(a.matrix, a.topLeft, a.bottomLeft, b.topRight, b.bottomRight);
    }

    // Extends the top corner upwards and the bottom corner downwards on the chosen side, clamped to the matrix.
    public Quadrangle shift(int topShift, int bottomShift, boolean closerLeft) throws PreallocatedCancelException {
        Point2 newTopLeft = topLeft;
        Point2 newBottomLeft = bottomLeft;
        Point2 newTopRight = topRight;
        Point2 newBottomRight = bottomRight;
        // A shift of zero or less leaves that corner unchanged. A top corner at y=3 shifted by 5
        // would reach -2 and is clamped to 0.
        if (topShift > 0) {
            Point2 shift = closerLeft ? topLeft : topRight;
            // The y is truncated to int before shifting, so the new corner sits on a whole row
            // while x keeps its float value.
            int newY = (int) shift.getY() - topShift;
            if (newY < 0) {
                newY = 0;
            }
            Point2 newShift = new Point2(shift.getX(), newY);
            if (closerLeft) {
                newTopLeft = newShift;
            } else {
                newTopRight = newShift;
            }
        }

        if (bottomShift > 0) {
            Point2 shift = closerLeft ? bottomLeft : bottomRight;
            int newY = (int) shift.getY() + bottomShift;
            // A bottom corner at y=95 in a 100-row matrix, shifted by 10, would reach 105 and is
            // clamped to 99.
            if (newY >= matrix.getHeight()) {
                newY = matrix.getHeight() - 1;
            }
            Point2 newShift = new Point2(shift.getX(), newY);
            if (closerLeft) {
                newBottomLeft = newShift;
            } else {
                newBottomRight = newShift;
            }
        }

        return new Quadrangle(matrix, newTopLeft, newBottomLeft, newTopRight, newBottomRight);
    }

    public Point2 getTopLeft() {
        return topLeft;
    }

    public Point2 getTopRight() {
        return topRight;
    }

    public Point2 getBottomLeft() {
        return bottomLeft;
    }

    public Point2 getBottomRight() {
        return bottomRight;
    }

    public int getMinX() {
        return minX;
    }

    public int getMaxX() {
        return maxX;
    }

    public int getMinY() {
        return minY;
    }

    public int getMaxY() {
        return maxY;
    }

    /**
     * Copies every field directly, skipping the main constructor's filling-in and checks; the
     * corner points are shared with the source, and Point2 cannot change after construction.
     */
    public Quadrangle(Quadrangle quad) {
        this.matrix = quad.matrix;
        this.topLeft = quad.getTopLeft();
        this.bottomLeft = quad.getBottomLeft();
        this.topRight = quad.getTopRight();
        this.bottomRight = quad.getBottomRight();
        this.minX = quad.getMinX();
        this.maxX = quad.getMaxX();
        this.minY = quad.getMinY();
        this.maxY = quad.getMaxY();
    }
}
