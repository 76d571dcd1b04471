/*
 * Stand-in for LoadSir's com.kingja.loadsir.core.LoadService (library not served): puts a LoadLayout
 * where the target was (same parent, index and layout params; for an Activity, around the child of
 * android.R.id.content) and switches it between the target ("success") and the callbacks' views.
 */
package com.kingja.loadsir.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.kingja.loadsir.callback.Callback;

import java.util.List;

public class LoadService {

    private final LoadLayout loadLayout;

    LoadService(Object target, Callback.OnReloadListener onReloadListener, List<Callback> callbacks,
                Class<? extends Callback> defaultCallback) {
        View content;
        if (target instanceof Activity) {
            ViewGroup frame = ((Activity) target).findViewById(android.R.id.content);
            content = frame.getChildAt(0);
        } else if (target instanceof View) {
            content = (View) target;
        } else {
            throw new IllegalArgumentException("LoadSir target must be an Activity or a View: " + target);
        }
        Context context = content.getContext();
        loadLayout = new LoadLayout(context, onReloadListener);
        ViewGroup parent = (ViewGroup) content.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(content);
            ViewGroup.LayoutParams params = content.getLayoutParams();
            parent.removeViewAt(index);
            parent.addView(loadLayout, index, params);
        }
        loadLayout.setSuccessView(content);
        for (Callback callback : callbacks) {
            loadLayout.addCallback(callback);
        }
        if (defaultCallback != null) {
            loadLayout.showCallback(defaultCallback);
        } else {
            loadLayout.showSuccess();
        }
    }

    public void showCallback(Class<? extends Callback> callback) {
        loadLayout.showCallback(callback);
    }

    public void showSuccess() {
        loadLayout.showSuccess();
    }

    public LoadLayout getLoadLayout() {
        return loadLayout;
    }
}
