package unnamed;

public class TextSink {
    public TextSink(String text) {
    }

    /**
     * Returns at once; neither this call nor the constructor keeps any state.
     */
    public void write(String text) {
    }
}
