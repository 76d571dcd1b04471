/*
 * Stand-in for the gesture listener of the PhotoView library (bm PhotoView, not served): reports
 * the user's pinch (zoom factor so far and its focus), drag steps and the end of a pinch.
 */
package unnamed;

public interface ImageCallback {
    void onScale(float scale, float fx, float fy);

    void onMove(float dx, float dy);

    void onScaleEnd(float rotateDegrees, float fx, float fy, boolean rotate);
}
