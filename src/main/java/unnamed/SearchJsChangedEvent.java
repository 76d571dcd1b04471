package unnamed;

/**
 * Posted whenever the installed search scripts change.
 */
public class SearchJsChangedEvent {
}
