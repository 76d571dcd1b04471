package unnamed;

import com.dueeeke.videoplayer.player.ProgressManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Remembers where each video url was left, for this run of the app; the 100 most recently used
 * urls are kept. A position of 0 forgets the url.
 */
public class VideoProgressManager extends ProgressManager {
    public final Map<String, Long> progressMap = new LinkedHashMap<String, Long>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Long> eldest) {
            return size() > 100;
        }
    };

    @Override
    public synchronized void saveProgress(String url, long progress) {
        if (progress <= 0) {
            progressMap.remove(url);
        } else {
            progressMap.put(url, progress);
        }
    }

    @Override
    public synchronized long getSavedProgress(String url) {
        Long progress = progressMap.get(url);
        return progress == null ? 0 : progress;
    }
}
