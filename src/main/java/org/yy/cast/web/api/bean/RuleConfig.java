/*
 * Holder for two UrlConfig entries, stored under the block and hiden fields.
 */
package org.yy.cast.web.api.bean;

public class RuleConfig {

    public UrlConfig block;
    public UrlConfig hiden;
}
