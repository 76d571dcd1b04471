/*
 * Holds a request's URL and header map behind getters. It extends HttpServer.Response and passes
 * typed nulls so that the right constructor overload is chosen.
 */
package org.yy.mediaserver;

import java.util.Map;

public class MediaRequest extends HttpServer.Response {
    public String url;
    public Map<String, String> headers;

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getUrl() {
        return url;
    }

    protected MediaRequest() {
        super((HttpServer.Response.Status) null, (String) null, (String) null);
    }
}
