/*
 * Reads the serialized keyword list from the app files directory on a background thread and copies
 * up to four non-null entries into the shared SearchHistory.history list. It then posts a
 * HistoryDeliveryRunnable to the main looper, so the callback receives the result there.
 * SearchHistory.loadHistory starts it on a new thread. Any exception while opening or reading the
 * file returns early, before the list is cleared and before any callback.
 */
package org.yy.cast.search;

import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 历史缓存加载
 */
public class HistoryLoader implements Runnable {

    public final SearchHistory.HistoryCallback callback;
    public final SearchHistory searchHistory;

    public HistoryLoader(SearchHistory searchHistory, SearchHistory.HistoryCallback callback) {
        this.searchHistory = searchHistory;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The same name saveHistory passes to openFileOutput, which writes into getFilesDir, so a
        // save and a later load use one file.
        String fileName = searchHistory.context.getFilesDir().getAbsolutePath() + "/VideoSearchHistory.data";
        List<String> storeSearchData = new ArrayList<>();

        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(fileName);
            ObjectInputStream ois = new ObjectInputStream(inputStream);
            storeSearchData.addAll((List<String>) ois.readObject());
            ois.close();
        } catch (Exception e) {
            e.printStackTrace();
            // 读取失败时不回调
            return;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        int count = storeSearchData.size();
        new StringBuilder().append("fetchSearchHistoryData size = ").append(count);
        // The list is cleared only after a successful read, so a missing or unreadable file leaves
        // the earlier in-memory history untouched.
        searchHistory.history.clear();
        // Keeps at most four entries, the same limit addHistory uses. For example, a stored list
        // of six keeps indices 0 to 3. Null entries are skipped without being replaced, so fewer
        // than four may remain.
        for (int i = 0; i < count && i < 4; i++) {
            String item = storeSearchData.get(i);
            // 灌入数据
            if (item != null) {
                searchHistory.history.add(item);
            }
        }
        // 加载结束调用
        new Handler(Looper.getMainLooper()).post(new HistoryDeliveryRunnable(this));
    }
}
