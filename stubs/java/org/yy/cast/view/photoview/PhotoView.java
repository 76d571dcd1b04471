/*
 * Stand-in for PhotoView (bm PhotoView library, not served; the app kept it in its own package):
 * an ImageView that fits its picture in the view and lets the user pinch to zoom (once
 * enableZoom() is called) and drag a zoomed picture. mAnimaMatrix holds the user's changes on top
 * of the fitted picture; executeTranslate() applies it and works out mImgRect, the picture's
 * bounds on screen, from which the view tells a ViewPager whether it can still scroll.
 */
package org.yy.cast.view.photoview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import unnamed.ImageCallback;
import unnamed.PhotoInfo;

public class PhotoView extends ImageView {
    protected int mTranslateX;
    protected int mTranslateY;
    protected float mScale = 1;
    protected float mDegrees;
    protected Matrix mAnimaMatrix = new Matrix();
    protected RectF mImgRect = new RectF();

    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private boolean mZoomEnabled;
    private boolean mRotateEnabled = true;
    private boolean mScaling;
    private float mFocusX, mFocusY;
    private ImageCallback mImageCallback;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public PhotoView(Context context) {
        super(context);
        init();
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                mScaling = true;
                mFocusX = detector.getFocusX();
                mFocusY = detector.getFocusY();
                // The zoom here has no limit, and nothing brings the picture back within bounds
                // when the fingers lift. The library's PhotoView caps the zoom and animates the
                // picture back into range after the gesture.
                mScale *= factor;
                mAnimaMatrix.postScale(factor, factor, mFocusX, mFocusY);
                executeTranslate();
                if (mImageCallback != null) {
                    mImageCallback.onScale(mScale, mFocusX, mFocusY);
                }
                return true;
            }
        });
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            // Only drags are handled in this stub. The library's PhotoView also zooms on a double
            // tap and lets a zoomed picture fling.
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                float dx = mImgRect.width() > getWidth() ? -distanceX : 0;
                float dy = mImgRect.height() > getHeight() ? -distanceY : 0;
                if (dx == 0 && dy == 0) {
                    return false;
                }
                mTranslateX += (int) dx;
                mTranslateY += (int) dy;
                mAnimaMatrix.postTranslate(dx, dy);
                executeTranslate();
                if (mImageCallback != null) {
                    mImageCallback.onMove(dx, dy);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mZoomEnabled) {
            // No two-finger turn is detected in this stub, unlike the library, which can rotate
            // the picture with the fingers. Here mRotateEnabled is only handed to onScaleEnd.
            mScaleDetector.onTouchEvent(event);
        }
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mScaling) {
            mScaling = false;
            if (mImageCallback != null) {
                mImageCallback.onScaleEnd(mDegrees, mFocusX, mFocusY, mRotateEnabled);
            }
        }
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        initBase();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initBase();
    }

    /** Fits the picture in the view, centred. */
    private void initBase() {
        Drawable drawable = getDrawable();
        mBaseMatrix.reset();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && getWidth() > 0 && getHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, getWidth(), getHeight());
            mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        executeTranslate();
    }

    protected void executeTranslate() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mAnimaMatrix);
        setImageMatrix(mDrawMatrix);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            mImgRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            mDrawMatrix.mapRect(mImgRect);
        } else {
            mImgRect.setEmpty();
        }
    }

    public void rotate(float degrees) {
        mDegrees += degrees;
        mAnimaMatrix.postRotate(degrees, mImgRect.centerX(), mImgRect.centerY());
        executeTranslate();
    }

    public PhotoInfo getInfo() {
        return new PhotoInfo(mDegrees, mScale);
    }

    /** Turns and zooms the picture about the view's centre to the given state, dropping any drag. */
    public void animaTo(final PhotoInfo info, boolean animate, final Runnable end) {
        final float fromDegrees = mDegrees;
        final float fromScale = mScale;
        if (!animate) {
            applyState(info.degrees, info.scale);
            if (end != null) {
                end.run();
            }
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                applyState(fromDegrees + (info.degrees - fromDegrees) * f, fromScale + (info.scale - fromScale) * f);
                if (f >= 1 && end != null) {
                    end.run();
                }
            }
        });
        animator.start();
    }

    private void applyState(float degrees, float scale) {
        mDegrees = degrees;
        mScale = scale;
        mTranslateX = 0;
        mTranslateY = 0;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mAnimaMatrix.reset();
        mAnimaMatrix.postScale(scale, scale, cx, cy);
        mAnimaMatrix.postRotate(degrees, cx, cy);
        executeTranslate();
    }

    public void enableZoom() {
        mZoomEnabled = true;
    }

    public void disableRotate() {
        mRotateEnabled = false;
    }

    public void setImageCallback(ImageCallback callback) {
        mImageCallback = callback;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (direction < 0) {
            return Math.round(mImgRect.left) < 0;
        }
        return Math.round(mImgRect.right) > getWidth();
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (direction < 0) {
            return Math.round(mImgRect.top) < 0;
        }
        return Math.round(mImgRect.bottom) > getHeight();
    }
}
