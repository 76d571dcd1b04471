package unnamed;

/**
 * Posted whenever the stored page plugins change.
 */
public class PluginsChangedEvent {
}
