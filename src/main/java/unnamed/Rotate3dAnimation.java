/*
 * Animates a view with 3D rotations about the x and y axes, interpolated linearly between evenly
 * spread keyframe angles, with a Camera building each frame's matrix. setTargetView must be called
 * before the animation runs, and initialize, which the animation framework calls before any frame,
 * creates the Camera.
 */
package unnamed;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.util.ArrayList;

public class Rotate3dAnimation extends Animation {
    public View view;
    /**
     * Subtracted from the view's position to get the centre the rotation is applied around.
     */
    public float pivotX, pivotY;

    public float translateX, translateY;
    public Camera camera;

    /**
     * Each list must be non-empty; the two may differ in length and are interpolated
     * independently.
     */
    public ArrayList<Float> rotationsX, rotationsY;
    /**
     *
     * @param rotationsX keyframe rotations around the x axis
     * @param rotationsY keyframe rotations around the y axis
     */
    public Rotate3dAnimation(float translateX, float translateY, ArrayList<Float> rotationsX, ArrayList<Float> rotationsY) {
        this.translateX = translateX;
        this.translateY = translateY;
        this.rotationsX = rotationsX;
        this.rotationsY = rotationsY;
    }

    @Override
    public void applyTransformation(float percentage, Transformation transformation) {
        final Camera c = this.camera;
        final Matrix m = transformation.getMatrix();
        float  degreeX = 0;
        float  degreeY = 0;
        // At percentage 1 both angles stay 0, so the view ends unrotated whatever the last
        // keyframe is.
        if (percentage != 1) {
            // interpolate between neighbouring keyframes
            float inter = percentage * rotationsX.size();
            int f = (int) inter;

            int n = f + 1;
            if (n >= rotationsX.size()) {
                n = rotationsX.size() - 1;
            }
            degreeX = rotationsX.get(f) + (rotationsX.get(n) - rotationsX.get(f)) * (inter - f);

            inter = percentage * rotationsY.size();
            f = (int) inter;

            n = f + 1;
            if (n >= rotationsY.size()) {
                n = rotationsY.size() - 1;
            }
            degreeY = rotationsY.get(f) + (rotationsY.get(n) - rotationsY.get(f)) * (inter - f);
        }

        // save and restore keep rotations from accumulating on the camera across frames.
        c.save();
        c.rotateX(degreeX);
        c.rotateY(degreeY);
        c.getMatrix(m);
        c.restore();

        // The pre- and post-translations move the rotation origin to this centre plus the
        // translate offsets, so the camera rotates about that point rather than the matrix origin.
        final float centerX = view.getX() - pivotX;
        final float centerY = view.getY() - pivotY;

        m.preTranslate(-centerX - translateX, -centerY - translateY);
        m.postTranslate(centerX + translateX, centerY + translateY);
    }


    public void setTargetView(View targetView, float pivotX, float pivotY){
        this.view = targetView;

        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }
}
