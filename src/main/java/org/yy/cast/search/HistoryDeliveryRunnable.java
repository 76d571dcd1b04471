/*
 * Delivers a HistoryLoader's loaded history to its callback; HistoryLoader posts this onto the
 * main looper.
 */
package org.yy.cast.search;

/**
 * 面向主线程的数据分发
 */
public class HistoryDeliveryRunnable implements Runnable {

    public final HistoryLoader loader;

    public HistoryDeliveryRunnable(HistoryLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        // 加载结束调用
        loader.callback.onHistoryLoaded(loader.searchHistory.history);
    }
}
