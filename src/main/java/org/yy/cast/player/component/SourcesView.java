/*
 * Overlay control for a video player that lists alternative playback URLs and switches playback to
 * the one the user picks. The urls constructor turns each URL into a numbered Selection and gives
 * the list and the current choice to a SelectionAdapter. The adapter's confirm callback restarts
 * the attached player on the new URL. The view starts hidden, appears on controller event 4, and
 * hides again after a pick, a tap outside its inner panel, or play state 5.
 */
package org.yy.cast.player.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;

import java.util.ArrayList;
import java.util.List;

import org.yy.cast.R;
import org.yy.cast.player.bean.Selection;
import org.yy.cast.player.component.selection.SelectionAdapter;

import unnamed.ExitConfirmListener;

public class SourcesView extends FrameLayout implements IControlComponent {
    private ControlWrapper mControlWrapper;

    private RecyclerView selectionsRV;
    /**
     * Built only by the urls constructor, one entry per URL in array order; the XML constructors
     * leave it null.
     */
    private List<Selection> sources;
    /**
     * The current source; onConfirm compares picks against it by reference.
     */
    private Selection selected;
    private SelectionAdapter selectionAdapter;

    /**
     * urls must hold at least one entry, because the first one becomes the initial selection.
     */
    public SourcesView(@NonNull Context context, String[] urls) {
        super(context);
        setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_sources_view, this, true);
        findViewById(R.id.parent).setOnClickListener(v -> {
            // 消耗点击事件 不关闭
        });
        selectionsRV = findViewById(R.id.selectionsRV);
        selectionsRV.setLayoutManager(new LinearLayoutManager(getContext()));

        setClickable(true);
        // A tap on the overlay outside the inner panel hides it without changing the source,
        // because the panel at R.id.parent consumes its own taps.
        setOnClickListener(v -> {
            setVisibility(GONE);
        });

        sources = new ArrayList<>();
        // For example, three URLs give titles with the suffixes 1, 2 and 3 and indices 0, 1 and 2,
        // so index always equals the position in sources.
        for (int i = 0; i < urls.length; i++) {
            Selection se = new Selection();
            se.webUrl = urls[i];
            se.title = "播放源" + (i + 1);
            se.index = i;
            sources.add(se);
        }
        // An empty urls array throws IndexOutOfBoundsException here.
        selected = sources.get(0);

        selectionAdapter = new SelectionAdapter(sources, selected, new ExitConfirmListener<Selection>() {
            @Override
            public void onConfirm(Selection selection) {
                // Confirming the current source again returns early, so the view stays open and
                // playback is not restarted.
                if (selected == selection) {
                    return;
                }
                selected = selection;
                setVisibility(GONE);

                // The old playback is released before the new URL is set and started.
                // mControlWrapper is assigned only in attach, so attach must have run before any
                // pick is confirmed.
                mControlWrapper.release();
                mControlWrapper.setUrl(selection.webUrl);
                mControlWrapper.start();
            }
        });
        selectionsRV.setAdapter(selectionAdapter);
    }

    /**
     * Used when the view is inflated from XML: it gets the same layout and dismissal handling as
     * above, but no source list or adapter is built.
     */
    public SourcesView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_sources_view, this, true);
        findViewById(R.id.parent).setOnClickListener(v -> {
            // 消耗点击事件 不关闭
        });
        selectionsRV = findViewById(R.id.selectionsRV);
        selectionsRV.setLayoutManager(new LinearLayoutManager(getContext()));

        setClickable(true);
        setOnClickListener(v -> {
            setVisibility(GONE);
        });
    }

    public SourcesView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_sources_view, this, true);
        findViewById(R.id.parent).setOnClickListener(v -> {
            // 消耗点击事件 不关闭
        });
        selectionsRV = findViewById(R.id.selectionsRV);
        selectionsRV.setLayoutManager(new LinearLayoutManager(getContext()));

        setClickable(true);
        setOnClickListener(v -> {
            setVisibility(GONE);
        });
    }


    @Override
    public void attach(ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {

    }

    @Override
    public void onPlayStateChanged(int playState) {
        // The panel is closed whenever the player reports play state 5.
        if (playState == 5) {
            setVisibility(GONE);
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {

    }

    @Override
    public void setProgress(int duration, int position) {

    }

    @Override
    public void onLockStateChanged(boolean isLocked) {

    }

    @Override
    public void onControllerEvent(int code, Object data) {
        // Controller event 4 is the only thing in this class that makes the panel visible.
        if (code == 4) {
            setVisibility(VISIBLE);
        }
    }
}
