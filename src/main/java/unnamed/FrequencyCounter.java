/*
 * Counts how often each integer is seen and reports the most frequent ones. increment adds one to
 * a value's tally. getModes returns every value tied for the highest tally, in the map's iteration
 * order, or an empty array when nothing was counted.
 */
package unnamed;

import com.google.zxing.pdf417.PDF417Common;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class FrequencyCounter {
    public final Map<Integer, Integer> counts = new HashMap<Integer, Integer>();

    public int[] getModes() {
        Collection<Integer> maxes = new ArrayList<Integer>();
        // Every stored tally is at least 1, so the first entry always beats -1. For example,
        // tallies {3:2, 5:2, 7:1} give modes 3 and 5.
        int maxCount = -1;
        for (Map.Entry<Integer, Integer> count : counts.entrySet()) {
            if (count.getValue() > maxCount) {
                maxCount = count.getValue();
                maxes.clear();
                maxes.add(count.getKey());
            } else if (count.getValue() == maxCount) {
                maxes.add(count.getKey());
            }
        }
        return PDF417Common.toIntArray(maxes);
    }

    public void increment(int value) {
        Integer count = counts.get(value);
        if (count == null) count = 0;
        counts.put(value, ++count);
    }
}
