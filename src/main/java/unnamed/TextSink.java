package unnamed;

/**
 * Keeps a named text: the path it belongs to and the text written for it.
 */
public class TextSink {
    public String path;
    public String text;

    public TextSink(String path) {
        this.path = path;
    }

    public void write(String text) {
        this.text = text;
    }
}
