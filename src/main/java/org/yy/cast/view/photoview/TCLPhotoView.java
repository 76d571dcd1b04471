/*
 * A PhotoView subclass that adds calls to move, rotate and scale the image from code. Each call
 * updates the matching PhotoView state field, posts the same change onto mAnimaMatrix, and then
 * calls executeTranslate to apply it.
 */
package org.yy.cast.view.photoview;

import android.content.Context;
import android.util.AttributeSet;

public class TCLPhotoView extends PhotoView{
    public TCLPhotoView(Context context) {
        super(context);
    }

    public TCLPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void moveBy(float deltaX, float deltaY) {
        // The tracked translation is increased by the delta, and the matrix below is moved by the
        // delta itself.
        this.mTranslateX += deltaX;
        this.mTranslateY += deltaY;
        this.mAnimaMatrix.postTranslate(deltaX, deltaY);
        this.executeTranslate();
    }

    @Override
    public void rotate(float degrees) {
        this.mDegrees += degrees;
        // Rotation pivots on the centre of mImgRect, the image's current bounds.
        float px = this.mImgRect.centerX();
        float py = this.mImgRect.centerY();
        this.mAnimaMatrix.postRotate(degrees, px, py);
        this.executeTranslate();
    }

    public void scale(float ratio) {
        // Scale accumulates by multiplication. Calling with ratio 2 and then 0.5 returns mScale to
        // its starting value.
        this.mScale *= ratio;
        float px = this.mImgRect.centerX();
        float py = this.mImgRect.centerY();
        this.mAnimaMatrix.postScale(ratio, ratio, px, py);
        this.executeTranslate();
    }

}
