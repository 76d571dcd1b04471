/*
 * Keeps cache entries by key in two maps, one for alternate entries and one for the rest. get
 * chooses the map from a flag; put and remove choose it from the entry's own isAlternate.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class KeyedCacheStore {
    public final Map<CacheKey, CacheEntry<?>> defaultMap;
    public final Map<CacheKey, CacheEntry<?>> alternateMap;

    public KeyedCacheStore() {
        defaultMap = new HashMap<>();
        alternateMap = new HashMap<>();
    }

    public CacheEntry<?> get(CacheKey cacheKey, boolean b) {
        return selectMap(b).get(cacheKey);
    }

    public final Map<CacheKey, CacheEntry<?>> selectMap(boolean b) {
        return b ? alternateMap : defaultMap;
    }

    public void put(CacheKey cacheKey, CacheEntry<?> cacheEntry) {
        selectMap(cacheEntry.isAlternate()).put(cacheKey, cacheEntry);
    }

    /**
     * Removes the key only when the stored entry equals the given one, so a newer entry under that
     * key stays.
     */
    public void remove(CacheKey cacheKey, CacheEntry<?> cacheEntry) {
        Map<CacheKey, CacheEntry<?>> map = selectMap(cacheEntry.isAlternate());
        if (cacheEntry.equals(map.get(cacheKey))) {
            map.remove(cacheKey);
        }
    }
}
