package unnamed;

/**
 * Posted by HistoryDao after each change of the browsing history.
 */
public class HistoryChangeEvent {
}
