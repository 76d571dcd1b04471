package unnamed;

/**
 * Decides whether a request made by a page on the given host is an ad to block.
 */
public interface AdFilter {
    boolean shouldBlock(String url, String host);
}
