package unnamed;

/**
 * A callback that receives a width and a height.
 */
public interface SizeListener {

    /**
     * Width comes first, then height.
     */
    void onSizeChanged(int width, int height);
}
