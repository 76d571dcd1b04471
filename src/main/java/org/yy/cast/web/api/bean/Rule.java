/*
 * Holder pairing a key string with its list of rule strings.
 */
package org.yy.cast.web.api.bean;

import java.util.List;

public class Rule {

    public String key;
    public List<String> ruleList;
}
