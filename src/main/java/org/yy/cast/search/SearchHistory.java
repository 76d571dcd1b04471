/*
 * Keeps recent search keywords in memory, newest first, and persists them to a private file.
 * addHistory moves a repeated keyword to the front and trims the list to four. loadHistory refills
 * the list from the file through HistoryLoader on a new thread. saveHistory writes a copy of the
 * list on another thread. Both background paths use the same file name, so a save followed by a
 * load restores the list.
 */
package org.yy.cast.search;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索词历史记录
 */
public class SearchHistory {

    public Context context;
    public List<String> history = new ArrayList<>();

    public SearchHistory(Context context) {
        this.context = context;
    }

    public void addHistory(String str) {
        new StringBuilder().append("addHistory str = ").append(str);

        // 相同的item先删除，后添加
        for (String keyword : history) {
            if (keyword.equals(str)) {
                history.remove(keyword);
                break;
            }
        }

        // 插入数据
        history.add(0, str);

        new StringBuilder().append("addHistory historyList.size = ").append(history.size());
        // 删除多个，只保留前 4 条
        for (int i = history.size() - 1; i >= 4; i--) {
            history.remove(i);
        }
    }


    /**
     * 清空
     */
    public void clearHistory() {
        history.clear();
    }

    /**
     * 加载缓存数据，异步
     */
    public void loadHistory(HistoryCallback callback) {
        // Returns at once; the callback fires later on the main thread, and only if the file was
        // read.
        new Thread(new HistoryLoader(this, callback)).start();
    }

    /**
     * 保持缓存数据，异步
     */
    public void saveHistory() {
        // Writes on a background thread from a copy taken here, so later changes to history by the
        // caller do not affect the list being serialized.
        final List<String> snapshot = new ArrayList<>(history);
        new Thread(() -> {
            try (FileOutputStream fos = context.openFileOutput("VideoSearchHistory.data", Context.MODE_PRIVATE);
                 ObjectOutputStream oos = new ObjectOutputStream(fos)) {
                oos.writeObject(snapshot);
                oos.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    public interface HistoryCallback {

        /**
         * 历史数据用于显示
         * 主线程回调
         */
        void onHistoryLoaded(List<String> historyList);
    }
}
