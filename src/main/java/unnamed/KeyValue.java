package unnamed;

/**
 * One row of rule.db's hiden table: key is the CSS selector to hide, value the host it applies to
 * (empty for every host).
 */
public class KeyValue {
    public String key;
    public String value;
}
