/*
 * An immutable 2D float point with value equality, plus static helpers to measure and orient three
 * points. orderPoints puts the point opposite the longest side in the middle slot and orders the
 * other two by the sign of the cross product.
 */
package unnamed;

import com.google.zxing.common.detector.MathUtils;

public class Point2 {
    public final float x;
    public final float y;

    public Point2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Computes the cross product of pt1-pt0 and pt2-pt0; for pt0=(0,0), pt1=(1,0) and pt2=(0,1) it
     * gives 0*0 - 1*1 = -1.
     */
    public static float crossProduct(Point2 pt1, Point2 pt0, Point2 pt2) {
        float v2x = pt2.x - pt0.x;
        float v1y = pt1.y - pt0.y;
        float v1x = pt1.x - pt0.x;
        float v2y = pt2.y - pt0.y;
        return (v2x * v1y) - (v2y * v1x);
    }

    public static float distance(Point2 center, Point2 pattern) {
        return MathUtils.distance(center.x, center.y, pattern.x, pattern.y);
    }

    public static void orderPoints(Point2[] patterns) {
        float zeroOneDistance = distance(patterns[0], patterns[1]);
        float oneTwoDistance = distance(patterns[1], patterns[2]);
        float zeroTwoDistance = distance(patterns[0], patterns[2]);

        Point2 pointA, pointB, pointC;
        // The point opposite the longest side becomes pointB; ties go to the earlier test, so an
        // equilateral triple keeps patterns[0] as B.
        if (oneTwoDistance >= zeroOneDistance && oneTwoDistance >= zeroTwoDistance) {
            pointB = patterns[0];
            pointA = patterns[1];
            pointC = patterns[2];
        } else if (zeroTwoDistance >= oneTwoDistance && zeroTwoDistance >= zeroOneDistance) {
            pointB = patterns[1];
            pointA = patterns[0];
            pointC = patterns[2];
        } else {
            pointB = patterns[2];
            pointA = patterns[0];
            pointC = patterns[1];
        }

        // Swapping A and C negates the cross product, so afterwards crossProduct(A, B, C) is never
        // negative and the result has one fixed winding.
        if (crossProduct(pointA, pointB, pointC) < 0.0f) {
            Point2 temp = pointA;
            pointA = pointC;
            pointC = temp;
        }
        patterns[0] = pointA;
        patterns[1] = pointB;
        patterns[2] = pointC;
    }

    public final float getX() {
        return x;
    }

    public final float getY() {
        return y;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof Point2) {
            Point2 point2 = (Point2) other;
            return this.x == point2.x && this.y == point2.y;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return 31 * Float.floatToIntBits(x) + Float.floatToIntBits(y);
    }

    @Override
    public final String toString() {
        return "(" + x + ',' + y + ')';
    }

}
