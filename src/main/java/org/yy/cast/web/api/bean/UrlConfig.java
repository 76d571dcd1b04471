/*
 * Holder pairing a version string with a url string.
 */
package org.yy.cast.web.api.bean;

public class UrlConfig {

    public String version;
    public String url;
}
