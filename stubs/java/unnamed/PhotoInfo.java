/*
 * Stand-in for the Info of the PhotoView library (bm PhotoView, not served): a picture's
 * rotation and zoom, read with getInfo() and applied with animaTo().
 */
package unnamed;

public class PhotoInfo {
    public float degrees;
    public float scale;

    public PhotoInfo(float degrees, float scale) {
        this.degrees = degrees;
        this.scale = scale;
    }
}
