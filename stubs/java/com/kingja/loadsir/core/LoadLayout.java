/*
 * Stand-in for LoadSir's com.kingja.loadsir.core.LoadLayout (library not served): the frame that holds
 * the registered content and shows either it or one callback's view over it. A callback class that was
 * not registered is created on first use.
 */
package com.kingja.loadsir.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;

import java.util.HashMap;
import java.util.Map;

public class LoadLayout extends FrameLayout {

    private final Map<Class<? extends Callback>, Callback> callbacks = new HashMap<>();
    private final Callback.OnReloadListener onReloadListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private View successView;
    private Class<? extends Callback> current;

    public LoadLayout(Context context, Callback.OnReloadListener onReloadListener) {
        super(context);
        this.onReloadListener = onReloadListener;
    }

    void setSuccessView(View view) {
        successView = view;
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    void addCallback(Callback prototype) {
        Callback callback = prototype.copy();
        callback.setCallback(null, getContext(), onReloadListener);
        callbacks.put(callback.getClass(), callback);
    }

    /** The callback class shown now, or null while the content is shown. */
    public Class<? extends Callback> getCurrentCallback() {
        // Returns null while the content is shown, unlike LoadSir, where the content state is
        // SuccessCallback and that class is what this reports then.
        return current;
    }

    void showCallback(final Class<? extends Callback> type) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showCallback(type);
                }
            });
            return;
        }
        Callback callback = callbacks.get(type);
        // A callback class that was never registered is built here via its no-argument
        // constructor, unlike LoadSir, which throws IllegalArgumentException for a callback that
        // was not registered.
        if (callback == null) {
            try {
                addCallback(type.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("cannot create callback " + type.getName(), e);
            }
            callback = callbacks.get(type);
        }
        removeStateViews();
        View view = callback.getRootView();
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        successView.setVisibility(View.INVISIBLE);
        current = type;
    }

    void showSuccess() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showSuccess();
                }
            });
            return;
        }
        removeStateViews();
        successView.setVisibility(View.VISIBLE);
        current = null;
    }

    private void removeStateViews() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i) != successView) {
                removeViewAt(i);
            }
        }
    }
}
