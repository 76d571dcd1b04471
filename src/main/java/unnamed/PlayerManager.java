/*
 * Drives the parsing of a web page into a playable video and tracks which source and episode is
 * selected. init creates the single instance, whose VideoParser reports back through listener.
 * parseUrl and playSelection reset the state and start a parse; each reported video URL is posted
 * as a WebParseEvent(1), onMarkVideoUrl records whether a URL worked and posts the next candidate
 * on failure, and onParsed merges the result into video, rebinds the selection, posts
 * WebParseEvent(2) and saves history. Once both prepared and markedOk are true, playIfReady
 * releases the parser.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.yy.cast.player.bean.Selection;
import org.yy.cast.player.bean.Source;
import org.yy.cast.player.bean.Video;

public class PlayerManager {
    public VideoParser player;

    public Video video;
    /**
     * 当前选中
     */
    public Selection selection;

    /**
     * Set only by init; getInstance returns null before init has run.
     */
    public static PlayerManager instance;
    public boolean prepared;
    /**
     * Both sets are created by parseUrl and playSelection, so one of them must run before parser
     * callbacks arrive; until then they are null.
     */
    public Set<String> pendingUrls;
    public Set<String> failedUrls;
    public boolean markedOk = false;

    public static PlayerManager getInstance() {
        return instance;
    }

    public PlayerManager(Context context) {
        prepared = false;
        // Field initialisers run before this body, so listener is already set when handed to the
        // parser.
        player = new VideoParser(context, listener);
    }

    public static void init(Context context) {
        instance = new PlayerManager(context);
    }

    public VideoParser.Callback listener = new VideoParser.Callback() {
        @Override
        public void onVideoUrl(String url) {

            // Every reported URL is kept as a candidate, even one already failed, but only
            // unfailed ones are announced.
            pendingUrls.add(url);
            if (failedUrls.contains(url)){
                return;
            }
            WebParseEvent event = new WebParseEvent(1);
            event.url = url;
            EventBus.getDefault().post(event);
        }

        @Override
        public void onDone() {
            prepared = true;
            playIfReady();
        }

        @Override
        public void onParsed(Video result) {
            // A null result returns early and leaves prepared unchanged.
            if (result == null)
                return;

            prepared = true;
            playIfReady();

            // video must already exist, which parseUrl ensures. Titles are always overwritten,
            // while the icon and sources are only replaced by non-empty values.
            video.title = result.title;
            video.webTitle = result.webTitle;
            video.webUrl = result.webUrl;
            if (!TextUtils.isEmpty(result.shortCutIconUrl))
                video.shortCutIconUrl = result.shortCutIconUrl;

            if (result.sources != null && !result.sources.isEmpty())
                video.sources = result.sources;

            // Both indexes present binds directly: rIndex 1 and eIndex 2 pick
            // sources[1].selections[2]. A negative index falls back to syncSelection.
            if (result.rIndex >= 0 && result.eIndex >= 0) {
                video.rIndex = result.rIndex;
                video.eIndex = result.eIndex;
                // 必须重新绑定selection
                selection = video.sources.get(video.rIndex).selections.get(video.eIndex);
            } else {
                syncSelection();
            }

            WebParseEvent event = new WebParseEvent(2);
            EventBus.getDefault().post(event);

            BackgroundTasks.execute(new Runnable() {
                @Override
                public void run() {
                    // The title is read on the background thread, so it reflects the selection at
                    // that moment.
                    new HistoryDao().saveHistory(getTitle(), video.webUrl, video.shortCutIconUrl);
                }
            });
        }
    };

    public final void playIfReady() {
        if (prepared && markedOk) {
            player.release();
        }
    }


    /**
     * Looks for the selection whose webUrl equals the page URL, scanning sources then episodes in
     * order. If none matches, the first episode of the first source is chosen (indexes 0,0); with
     * no sources, or an empty first source, the selection is cleared and both indexes become -1.
     */
    public final void syncSelection() {
        if (video.sources == null || video.sources.isEmpty()) {
            LogUtil.w("try to update selected,but sources empty,weburl = " + video.webUrl);
            selection = null;
            video.rIndex = -1;
            video.eIndex = -1;
            return;
        }

        for (int ir = 0; ir < video.sources.size(); ir++) {
            Source s = video.sources.get(ir);
            for (int ie = 0; ie < s.selections.size(); ie++) {
                Selection e = s.selections.get(ie);
                if (video.webUrl.equals(e.webUrl)) {
                    video.rIndex = ir;
                    video.eIndex = ie;
                    selection = e;
                    return;
                }
            }
        }
        List<Selection> selections = video.sources.get(0).selections;
        if (selections == null || selections.isEmpty()) { // 没有选中
            selection = null;
            video.rIndex = -1;
            video.eIndex = -1;
            return;
        }
        // 选中第一个
        video.rIndex = 0;
        video.eIndex = 0;
        selection = selections.get(0);
    }

    /**
     * Unlike parseUrl, video and its webUrl are kept; only the selection, its indexes and the
     * per-parse state change before the episode's page is parsed.
     */
    public void playSelection(Selection e) {
        player.release();
        // 绑定selection
        prepared = false;
        markedOk = false;
        this.selection = e;
        pendingUrls = new HashSet<>();
        failedUrls = new HashSet<>();
        // must update video index
        video.rIndex = selection.rIndex;
        video.eIndex = selection.index;

        player.parse(e.webUrl);
    }

    /**
     * Picks the episode after the current one in the same source. A null selection or the last
     * episode throws inside the try, the exception is printed and nothing changes.
     */
    public void playNext() {
        try {
            Selection nextE = this.video.sources.get(selection.rIndex).selections.get(selection.index + 1);
            playSelection(nextE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Selection getSelection() {
        return this.selection;
    }

    public String getSelectedUrl() {
        return selection == null ? null : selection.webUrl;
    }

    public List<Source> getSources() {
        return video == null ? null : video.sources;
    }

    /**
     * With title "Show" and selected episode "Ep 2" this gives "Ep 2 - Show"; without a title or a
     * selection the page title is used.
     */
    public String getTitle() {
        if (video == null)
            return null;

        if (TextUtils.isEmpty(video.title))
            return video.webTitle; // 无标题版本

        if (selection == null)
            return video.webTitle;

        return selection.title + " - " + video.title;
    }

    public boolean hasSelections() {
        try {
            return !this.video.sources.get(0).selections.isEmpty();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * With 5 episodes, index 3 gives 3 < 4, true, and index 4 gives false; any exception counts as
     * false.
     */
    public boolean hasNextSelection() {
        try {
            return this.selection.index < this.video.sources
                    .get(this.selection.rIndex).selections.size() - 1;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Success sets markedOk and may release the parser. Failure records the URL and announces the
     * first pending URL not yet failed, one per call because of the break; the order follows the
     * HashSet's iteration, which it does not fix. Iterating over an array copy keeps the loop
     * apart from later changes to the set.
     */
    public void onMarkVideoUrl(String url, boolean ok) {
        LogUtil.d("markVideoUrl ok=" + ok + ",url=" + url);
        if (ok) {
            markedOk = true;
            playIfReady();
        } else {
            if (failedUrls == null || pendingUrls == null) {
                return;
            }
            failedUrls.add(url);
            LogUtil.d("markVideoUrl size=" + pendingUrls.size());
            for (String pending : pendingUrls.toArray(new String[pendingUrls.size()])) {
                if (failedUrls.contains(pending)){
                    continue;
                }

                WebParseEvent event = new WebParseEvent(1);
                event.url = pending;
                EventBus.getDefault().post(event);
                break;
            }
        }
    }

    public void parseUrl(String input) {
        LogUtil.d("parseNew " + input);
        video = new Video();
        video.webUrl = input;
        pendingUrls = new HashSet<>();
        failedUrls = new HashSet<>();
        player.release();
        prepared = false;
        markedOk = false;
        player.parse(video.webUrl);
    }

    /**
     * The flag is set after parseUrl clears it, so only prepared is still awaited before
     * playIfReady acts.
     */
    public void parseUrlAndMark(String url) {
        parseUrl(url);
        markedOk = true;
    }

}
