/*
 * Tracks the line between the first two pointers and reports the change in its angle, in degrees,
 * to the listener, with the pointers' midpoint as the pivot.
 */
package unnamed;

import android.view.MotionEvent;

/**
 * Detects rotation gestures
 */
public class RotateGestureDetector {
	public float firstX, firstY, secondX, secondY, previousAngle, currentAngle;
	public RotationListener listener;
	public RotateGestureDetector(RotationListener listener) { this.listener = listener; }

	/**
	 * Returns dy/dx for pointers 0 and 1 and stores their coordinates for the pivot. Vertically
	 * aligned pointers give an infinite slope, which atan maps to 90 degrees.
	 */
	public final float calculateSlope(MotionEvent event) {
		firstX = event.getX(0);
		firstY = event.getY(0);
		secondX = event.getX(1);
		secondY = event.getY(1);
		return (secondY - firstY) / (secondX - firstX);
	}

	public void onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_POINTER_DOWN:
			// A down or up event with exactly two pointers records the baseline slope, then falls
			// through to the cases that only break.
			case MotionEvent.ACTION_POINTER_UP: if (event.getPointerCount() != 2) break;
				previousAngle = calculateSlope(event);
			default:
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_UP: break;
			case MotionEvent.ACTION_MOVE: if (event.getPointerCount() <= 1) break;
				currentAngle = calculateSlope(event);
				// atan of a slope only covers -90..90, so crossing vertical looks like a jump of
				// about 180 degrees. Deltas beyond 120 are dropped; for example, 85 to -85 gives
				// -170 and is skipped.
				double delta = Math.toDegrees(Math.atan(currentAngle)) - Math.toDegrees(Math.atan(previousAngle));
				if (Math.abs(delta) <= 120) listener.onRotate((float) delta, (firstX + secondX) / 2, (firstY + secondY) / 2);
				// The baseline moves even when a delta is dropped, so the next move measures from
				// the new angle.
				previousAngle = currentAngle;
		}
	}
}
