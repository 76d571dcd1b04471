/*
 * Extends DataCharacter with a FinderPattern and a counter that starts at zero and rises by one on
 * each increment call; the two ints go to DataCharacter unchanged.
 */
package unnamed;

import com.google.zxing.oned.rss.DataCharacter;
import com.google.zxing.oned.rss.FinderPattern;

public final class CountedEntry extends DataCharacter {

    public final FinderPattern value;
    public int count;

    public CountedEntry(int serIndex, int frameIndex, FinderPattern constant) {
        super(serIndex, frameIndex);
        value = constant;
    }

    public int getCount() {
        return count;
    }

    public FinderPattern getFinderPattern() {
        return value;
    }

    public void increment() {
        count++;
    }

}
