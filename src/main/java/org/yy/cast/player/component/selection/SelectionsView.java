/*
 * A player overlay, hidden at start, that lets the user pick a Selection from one of several
 * Source tabs. setSources stores the sources and current choice, picks the starting tab from the
 * choice's rIndex, then rebuilds the tab navigator and the grid for that tab. A pick in the grid,
 * from a tap or from selectNext, records it in selected, hides the overlay and passes it to
 * selectionClickListener. Controller event 2 shows the overlay, event 20 advances to the next
 * entry, and play state 5 either advances or releases and starts the player again through the
 * ControlWrapper given to attach.
 */
package org.yy.cast.player.component.selection;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.yy.cast.R;
import org.yy.cast.player.bean.Selection;
import org.yy.cast.player.bean.Source;
import org.yy.cast.view.indicator.CommonPagerTitleView;

import unnamed.ToastUtil;
import unnamed.ExitConfirmListener;
import unnamed.ObservableAdapter;
import unnamed.PageItem;
import unnamed.PagerIndicatorListener;
import unnamed.PlayerManager;

public class SelectionsView extends FrameLayout implements IControlComponent {

    private ControlWrapper mControlWrapper;

    private MagicIndicator magicIndicator;

    private RecyclerView selectionsRV;

    private SelectionAdapter selectionAdapter;

    private TextView selectionsTV;

    private ExitConfirmListener selectionClickListener;

    /**
     * Last chosen entry; each new SelectionAdapter starts from it, so the highlight survives
     * switching tabs when the shown source contains it.
     */
    private Selection selected;

    private List<Source> sources;

    /**
     * Index into sources of the tab whose selections fill the grid; updateSelections checks its
     * range before use.
     */
    private int sourceIndex;

    private CommonNavigator commonNavigator;

    public SelectionsView(@NonNull Context context) {
        this(context, null);
    }

    public SelectionsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectionsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Starts hidden; only controller event 2 makes it visible.
        setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_selections, this, true);

        // The empty listener consumes taps inside the border so they do not reach the root
        // listener below, which would hide the overlay.
        findViewById(R.id.border).setOnClickListener(view -> {});

        selectionsTV = findViewById(R.id.selections_selections);
        selectionsRV = findViewById(R.id.rv_selections);
        magicIndicator = findViewById(R.id.sources);
        // Entries are laid out four per row.
        selectionsRV.setLayoutManager(new GridLayoutManager(getContext(), 4));
        sourceIndex = 0;

        setClickable(true);
        // A tap anywhere outside the border dismisses the overlay.
        setOnClickListener(view -> setVisibility(GONE));
    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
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
        // On state 5 the overlay is hidden, then PlayerManager decides whether another entry
        // follows. If so, selectNext runs the same listener path as a tap; if not, the wrapper is
        // released and started again. Without an adapter, because setSources never ran, no advance
        // happens.
        if (playState == 5) {
            setVisibility(GONE);
            if (PlayerManager.getInstance().hasNextSelection()) {
                if (null != selectionAdapter) {
                    selectionAdapter.selectNext();
                }
            } else {
                // mControlWrapper is only set by attach, so attach must run before this state
                // arrives.
                mControlWrapper.release();
                mControlWrapper.start();
            }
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
    public void onControllerEvent(int eventType, Object obj) {
        if (2 == eventType) {
            setVisibility(VISIBLE);
        } else if (20 == eventType) {
            if (null != selectionAdapter) {
                selectionAdapter.selectNext();
            }
        }
    }

    public void setSelectionClickListener(ExitConfirmListener selectionClickListener) {
        this.selectionClickListener = selectionClickListener;
    }

    /**
     * The navigator is rebuilt before the grid so both use the sourceIndex chosen here; a null
     * selection opens tab 0.
     */
    public void setSources(List<Source> sources, Selection selected) {
        this.selected = selected;
        this.sources = sources;
        if (null != this.selected) {
            sourceIndex = selected.rIndex;
        } else {
            sourceIndex = 0;
        }
        updateNavigator();
        updateSelections();
    }

    private void updateSelections() {
        // An out-of-range index, such as rIndex 3 with two sources, or a null list clears the grid
        // and shows a count of 0.
        if (null != sources && sources.size() > sourceIndex && sourceIndex >= 0) {
            List<Selection> selections = sources.get(sourceIndex).selections;
            // A fresh adapter is made for every tab change; if no entry of this source matches
            // selected, no row is highlighted.
            selectionAdapter = new SelectionAdapter(selections, selected, new ExitConfirmListener<Selection>() {
                @Override
                public void onConfirm(Selection selection) {
                    // Kept here so a later tab switch passes the new choice to the next adapter.
                    SelectionsView.this.selected = selection;
                    SelectionsView.this.setVisibility(GONE);
                    if (null != selectionClickListener) {
                        selectionClickListener.onConfirm(selection);
                    }
                }
            });
            selectionsRV.setAdapter(selectionAdapter);
            // Brings the current choice into view when the grid is rebuilt.
            selectionsRV.scrollToPosition(selectionAdapter.getSelectedIndex());
            // The header shows the number of entries in the shown source through the
            // song_selections format string.
            selectionsTV.setText(String.format(selectionsTV.getContext().getString(R.string.song_selections), selections.size()));
        } else {
            selectionsRV.setAdapter(null);
            selectionsTV.setText(String.format(selectionsTV.getContext().getString(R.string.song_selections), 0));
        }
    }

    private void updateNavigator() {
        // Each call builds a new navigator and adapter, so the tabs always reflect the current
        // sources list.
        commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdapter(new ObservableAdapter() {
            @Override
            public int getCount() {
                return null == sources ? 0 : sources.size();
            }

            @Override
            public PageItem createItem(Context context, int index) {
                CommonPagerTitleView pagerTitleView = new CommonPagerTitleView(context);
                pagerTitleView.setNormalColor(getResources().getColor(R.color.textColorTitle));
                pagerTitleView.setSelectedColor(getResources().getColor(R.color.colorAccent));
                int padding = ToastUtil.dp2px(5D);
                pagerTitleView.setPadding(padding, 0, padding, 0);
                pagerTitleView.setText(sources.get(index).title);
                pagerTitleView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each tab's listener captures its own index; only the tab and grid
                        // change, while selected stays as it was.
                        sourceIndex = index;
                        magicIndicator.onPageSelected(index);
                        // Redraws the tab titles so the selected and normal colors move to the
                        // clicked tab.
                        commonNavigator.notifyDataSetChanged();
                        updateSelections();
                    }
                });
                return pagerTitleView;
            }

            @Override
            public PagerIndicatorListener createIndicator(Context context) {
                // No indicator is supplied, so tabs are marked only by their title colors.
                return null;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Marks the starting tab chosen in setSources.
        magicIndicator.onPageSelected(sourceIndex);
        commonNavigator.notifyDataSetChanged();
    }
}
