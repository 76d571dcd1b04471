/*
 * Stand-in for the ad size of the Tencent ad SDK's express ads, which can't be had here: width
 * and height in pixels or ViewGroup.LayoutParams.MATCH_PARENT / WRAP_CONTENT.
 */
package unnamed;

public class AdSize {
    public int width;
    public int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
