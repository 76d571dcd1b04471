/*
 * Immutable list entry with a view type, text and an optional index. The two-argument constructor
 * sets hasIndex false and index 0, and the three-argument one sets hasIndex true.
 */
package unnamed;

public final class TextEntry extends BaseEntry2 {
    public final boolean hasIndex;
    public final int index;
    public final String text;

    public TextEntry(int viewType, String text) {
        super(viewType);
        this.text = text;
        this.hasIndex = false;
        this.index = 0;
    }

    public String getText() {
        return this.text;
    }

    public int getIndex() {
        return this.index;
    }

    public boolean hasIndex() {
        return this.hasIndex;
    }

    public TextEntry(int viewType, String text, int index) {
        super(viewType);
        this.hasIndex = true;
        this.index = index;
        this.text = text;
    }
}
