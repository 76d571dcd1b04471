/*
 * Plain holder pairing a version string with a data string.
 */
package org.yy.cast.web.api.bean;

public class JS {

    public String version;
    public String data;
}
