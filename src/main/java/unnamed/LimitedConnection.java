package unnamed;

/**
 * Marks a connection whose TV side can only play media, not show a pushed web page.
 */
public interface LimitedConnection {
}
