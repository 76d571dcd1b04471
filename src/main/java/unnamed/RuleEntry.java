package unnamed;

import java.util.List;

/**
 * One row of rule.db's block or selfHiden table: the key (a host, a path segment or a domain)
 * and its list of rules.
 */
public class RuleEntry {
    public String id;
    public List<String> rules;
}
