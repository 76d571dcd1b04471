/*
 * Declares one call that takes a URL string and returns ResponseContent wrapped in a00.
 */
package org.yy.cast.plugin.api;

import unnamed.ResponseContent;
import unnamed.a00;
import unnamed.dn;
import unnamed.sk0;

public interface PluginApi {
    @dn
    a00<ResponseContent> getPlugin(@sk0 String url);
}
