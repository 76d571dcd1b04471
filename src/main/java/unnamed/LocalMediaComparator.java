/*
 * Orders local media by display name, with "@" before every other name and "#" after every other
 * name. All other names compare as strings, so "b", "#", "@", "a" sort to "@", "a", "b", "#".
 */
package unnamed;

import java.util.Comparator;

import org.yy.cast.localmedia.model.TCastLocalMedia;

public class LocalMediaComparator implements Comparator<TCastLocalMedia> {
    @Override
    public int compare(TCastLocalMedia o1, TCastLocalMedia o2) {
        if (o1.getDisplayName().equals(o2.getDisplayName())) {
            return 0;
        } else if (o1.getDisplayName().equals("@") || o2.getDisplayName().equals("#")) {
            return -1;
        } else if (o1.getDisplayName().equals("#") || o2.getDisplayName().equals("@")) {
            return 1;
        } else {
            return o1.getDisplayName().compareTo(o2.getDisplayName());
        }
    }
}
