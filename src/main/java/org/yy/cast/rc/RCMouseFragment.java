/*
 * Touch pad page of the remote (RCFragment page 2). It drives the TV app's pointer through feature
 * 3 of the current device: a finger drag becomes motion_down, motion (by how far the finger moved)
 * and motion_up, a tap becomes single_tap, and a hovering mouse or stylus moves the pointer with
 * mouse_move. The buttons below send back, forward, refresh and quit. With no device the device
 * list opens.
 */
package org.yy.cast.rc;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import org.yy.cast.R;
import org.yy.cast.base.BaseFragment;
import org.yy.cast.device.DeviceListActivity;

import unnamed.Connection;
import unnamed.ConnectionManager;
import unnamed.Feature;
import unnamed.RemoteControl;
import unnamed.ToastUtil;

/**
 * 遥控器--鼠标页面
 */
public class RCMouseFragment extends BaseFragment {
    /**
     * Last position sent to the remote, shared by the touch and hover handlers; it advances only
     * by the whole pixels actually sent, so fractions carry over to the next event.
     */
    private float lastX;
    private float lastY;
    private float downX;
    private float downY;
    /**
     * Set once the finger leaves the touch slop around the down point; at the end of the gesture
     * it chooses between motion_up and single_tap.
     */
    private boolean dragging;
    private int touchSlop;
    /**
     * Held from down to up or cancel, so every motion of one gesture goes to the same device.
     */
    private RemoteControl padControl;
    /**
     * Looked up on each hover enter, so with no device every hover entry opens the device list.
     */
    private RemoteControl hoverControl;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rc_mouse, container, false);
        // Slop in pixels for this display, compared with the straight-line distance from the down
        // point.
        touchSlop = ViewConfiguration.get(inflater.getContext()).getScaledTouchSlop();
        View pad = view.findViewById(R.id.touch_pad);
        pad.setOnTouchListener(this::onPadTouch);
        pad.setOnHoverListener(this::onPadHover);
        view.findViewById(R.id.btn_mouse_back).setOnClickListener(v -> {
            // Each button press looks the remote up again, so a device chosen in between is picked
            // up.
            RemoteControl control = getControl();
            if (control != null) {
                control.sendBack();
            }
        });
        view.findViewById(R.id.btn_mouse_forward).setOnClickListener(v -> {
            RemoteControl control = getControl();
            if (control != null) {
                control.sendForward();
            }
        });
        view.findViewById(R.id.btn_mouse_refresh).setOnClickListener(v -> {
            RemoteControl control = getControl();
            if (control != null) {
                control.refresh();
            }
        });
        view.findViewById(R.id.btn_mouse_quit).setOnClickListener(v -> {
            RemoteControl control = getControl();
            if (control != null) {
                control.sendQuit();
            }
        });
        return view;
    }

    /**
     * Feature 3 of the current device, or null after opening the device list or showing a tip.
     */
    private RemoteControl getControl() {
        Connection session = ConnectionManager.getInstance().getCurrentDevice();
        if (session == null) {
            DeviceListActivity.startActivity(getContext());
            return null;
        }
        Feature feature = session.getFeature(3);
        if (feature instanceof RemoteControl) {
            return (RemoteControl) feature;
        }
        ToastUtil.show(R.string.feature_not_support_tip);
        return null;
    }

    private boolean onPadTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The remote is looked up once per gesture; without one the gesture is not followed.
                padControl = getControl();
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return padControl != null;
            case MotionEvent.ACTION_MOVE:
                if (padControl == null) {
                    return false;
                }
                if (!dragging) {
                    // Example with touchSlop 24: a move of (10, 20) from the down point is about
                    // 22.4 away and sends nothing; a move of (20, 20) is about 28.3 away and
                    // starts the drag.
                    if (Math.hypot(event.getX() - downX, event.getY() - downY) < touchSlop) {
                        return true;
                    }
                    dragging = true;
                    // The press is sent before the first motion so the TV sees a touch down before
                    // any movement; that first motion carries the whole distance from the down
                    // point, since lastX and lastY are still there.
                    padControl.sendMotionDown();
                }
                // The cast truncates toward zero; for example, with lastX 100 and x 103.7, dx is 3
                // and lastX becomes 103, so the 0.7 left over goes into the next move.
                int dx = (int) (event.getX() - lastX);
                int dy = (int) (event.getY() - lastY);
                padControl.sendMotion(dx, dy);
                lastX += dx;
                lastY += dy;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (padControl != null) {
                    if (dragging) {
                        padControl.sendMotionUp();
                    } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        padControl.sendSingleTap();
                    }
                }
                // Cleared so a later move with no down of its own is ignored instead of going to a
                // stale device.
                padControl = null;
                dragging = false;
                return true;
        }
        return false;
    }

    private boolean onPadHover(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_HOVER_ENTER:
                hoverControl = getControl();
                // Hover starts from the pointer's entry point; a touch down resets the same
                // fields, so switching between touch and hover never sends a jump.
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_HOVER_MOVE:
                int hoverDx = (int) (event.getX() - lastX);
                int hoverDy = (int) (event.getY() - lastY);
                if (hoverControl != null) {
                    hoverControl.sendMouseMove(hoverDx, hoverDy);
                }
                // The position advances even when no remote was found, so a device connected later
                // starts from the current point.
                lastX += hoverDx;
                lastY += hoverDy;
                return true;
            case MotionEvent.ACTION_HOVER_EXIT:
                hoverControl = null;
                return true;
        }
        return false;
    }
}
