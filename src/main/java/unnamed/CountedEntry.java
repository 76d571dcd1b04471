package unnamed;

public final class CountedEntry extends BaseEntry {

    public final EntryValue value;
    public int count;

    public CountedEntry(int serIndex, int frameIndex, EntryValue constant) {
        super(serIndex, frameIndex);
        value = constant;
    }

    public int getCount() {
        return count;
    }

    public EntryValue getValue() {
        return value;
    }

    /**
     * Not synchronized. count starts at 0 and is read back through getCount.
     */
    public void increment() {
        count++;
    }

}
