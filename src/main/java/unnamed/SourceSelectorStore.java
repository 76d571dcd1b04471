/*
 * Keeps the source selector rules in memory, loaded once from the "source_selectors" preference,
 * and writes the whole list back after each change. add and delete are synchronized, and both go
 * through remove before saving. getAll hands out a copy, so callers can't add entries to or drop
 * entries from the stored list.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.yy.cast.engine.api.bean.SourceSelector;

/**
 * The source selectors pages install through the ddcast bridge: one rule per host, kept in the
 * preferences as JSON.
 */
public class SourceSelectorStore {
    public static SourceSelectorStore instance;

    public List<SourceSelector> selectors;

    public static synchronized SourceSelectorStore getInstance() {
        if (instance == null) {
            instance = new SourceSelectorStore();
        }
        return instance;
    }

    public SourceSelectorStore() {
        selectors = CommonUtils.gson.fromJson(PrefsUtil.getString("source_selectors", "[]"),
                new TypeToken<List<SourceSelector>>() {
                }.getType());
        // When the parsed value is null, an empty list is used, so later calls never meet a null
        // list.
        if (selectors == null) {
            selectors = new ArrayList<>();
        }
    }

    public synchronized List<SourceSelector> getAll() {
        return new ArrayList<>(selectors);
    }

    /**
     * A host keeps one rule: adding a rule for a known host replaces its rule.
     */
    public synchronized void add(String host, String rule) {
        remove(host);
        SourceSelector selector = new SourceSelector();
        // The new id is one past the highest existing id, but at least the size plus one. With ids
        // 1, 2 and 5 it starts at 4 and ends at 6; with no rules it is 1.
        selector._id = selectors.size() + 1;
        for (SourceSelector other : selectors) {
            if (other._id >= selector._id) {
                selector._id = other._id + 1;
            }
        }
        selector.host = host;
        selector.rule = rule;
        selectors.add(selector);
        save();
    }

    public synchronized void delete(String host) {
        remove(host);
        save();
    }

    /**
     * Walks backwards so that removing an entry doesn't shift the indices still to visit; a stored
     * null host never matches. Callers hold the lock and save afterwards.
     */
    public final void remove(String host) {
        for (int i = selectors.size() - 1; i >= 0; i--) {
            if (selectors.get(i).host != null && selectors.get(i).host.equals(host)) {
                selectors.remove(i);
            }
        }
    }

    public final void save() {
        PrefsUtil.putString("source_selectors", CommonUtils.toJson2(selectors));
    }
}
