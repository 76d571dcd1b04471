/*
 * Plain data holder for one selector entry: an id, a host and a rule.
 */
package org.yy.cast.engine.api.bean;

public class SourceSelector {

    public int _id;
    public String host;
    public String rule;

}
