/*
 * Swaps the first and third points of an array in place when enabled. An array that is null or has
 * fewer than three elements is left untouched, and so is any array while disabled.
 */
package unnamed;

public final class ElementSwapper {
    public final boolean enabled;

    public ElementSwapper(boolean enabled) {
        this.enabled = enabled;
    }

    public void swapFirstAndThird(Point2[] finderPatternInfo) {
        if (enabled && finderPatternInfo != null && finderPatternInfo.length >= 3) {
            Point2 point = finderPatternInfo[0];
            finderPatternInfo[0] = finderPatternInfo[2];
            finderPatternInfo[2] = point;
        }
    }
}
