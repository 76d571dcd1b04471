package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Remembers the web pages whose video was handed to a web-play feature during this run.
 */
public class PlayedPageRecorder {
    public static PlayedPageRecorder instance;

    public Set<String> pages = new LinkedHashSet<>();

    public static synchronized PlayedPageRecorder getInstance() {
        if (instance == null) {
            instance = new PlayedPageRecorder();
        }
        return instance;
    }

    public synchronized void record(String pageUrl) {
        if (pageUrl != null) {
            pages.add(pageUrl);
        }
    }
}
