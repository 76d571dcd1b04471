package org.yy.cast.player.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.controller.IControlComponent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import org.yy.cast.player.bean.Selection;
import org.yy.cast.player.component.selection.SelectionsView;

import unnamed.ExitConfirmListener;
import unnamed.PlayerManager;
import unnamed.WebParseEvent;

/**
 * The player's controller. With the web page the video came from (webUrl), PlayerManager parses
 * that page for its title and episodes: they fill the title, the episode panel and the next
 * button, and a chosen episode is parsed in turn; each video url found for it is played until
 * one plays (the others are marked failed).
 */
public class PlayerController extends BaseVideoController {
    public String webUrl;
    public ControlView controlView;
    public SelectionsView selectionsView;
    /**
     * True from choosing an episode until one of its video urls plays.
     */
    public boolean waitingUrl;
    /**
     * The parsed url being tried, until it plays or fails.
     */
    public String parsedUrl;

    public PlayerController(@NonNull Context context, String webUrl) {
        super(context);
        this.webUrl = webUrl;
        if (!TextUtils.isEmpty(webUrl) && PlayerManager.getInstance() != null) {
            EventBus.getDefault().register(this);
            // The url given to the player already plays, so the page is parsed for its episodes only.
            PlayerManager.getInstance().parseUrlAndMark(webUrl);
        }
    }

    @Override
    public void addControlComponent(IControlComponent... components) {
        super.addControlComponent(components);
        for (IControlComponent component : components) {
            if (component instanceof ControlView) {
                controlView = (ControlView) component;
            } else if (component instanceof SelectionsView) {
                selectionsView = (SelectionsView) component;
                selectionsView.setSelectionClickListener(new ExitConfirmListener<Selection>() {
                    @Override
                    public void onConfirm(Selection selection) {
                        waitingUrl = true;
                        parsedUrl = null;
                        PlayerManager.getInstance().playSelection(selection);
                        updateSelections();
                    }
                });
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebParseEvent(WebParseEvent event) {
        switch (event.type) {
            case 1:
                if (waitingUrl && parsedUrl == null && mControlWrapper != null) {
                    parsedUrl = event.url;
                    mControlWrapper.release();
                    mControlWrapper.setUrl(event.url);
                    mControlWrapper.start();
                }
                break;
            case 2:
                updateSelections();
                break;
        }
    }

    public final void updateSelections() {
        PlayerManager manager = PlayerManager.getInstance();
        if (controlView != null) {
            controlView.setTitle(manager.getTitle());
            controlView.showSelection(manager.hasSelections());
            controlView.enableNext(manager.hasNextSelection());
        }
        if (selectionsView != null) {
            selectionsView.setSources(manager.getSources(), manager.getSelection());
        }
    }

    @Override
    public void setPlayState(int playState) {
        super.setPlayState(playState);
        if (parsedUrl != null && (playState == 3 || playState == -1)) {
            String url = parsedUrl;
            parsedUrl = null;
            if (playState == 3) {
                waitingUrl = false;
            }
            // A failed url makes PlayerManager post the next url found, if any.
            PlayerManager.getInstance().onMarkVideoUrl(url, playState == 3);
        }
    }

    public void destroy() {
        stopProgress();
        stopFadeOut();
        removeAllControlComponent();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
