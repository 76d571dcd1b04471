/*
 * Versioned holder for a list of Rule entries.
 */
package org.yy.cast.web.api.bean;

import java.util.List;

public class RuleData {

    public String version;
    public List<Rule> list;
}
