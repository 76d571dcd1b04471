/*
 * Response payload pairing a list of SourceSelector entries with a version string.
 */
package org.yy.cast.engine.api.bean;

import java.util.List;

public class SourceSelectorResult {

    public List<SourceSelector> data;
    public String version;

}
