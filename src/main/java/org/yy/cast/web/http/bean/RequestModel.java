/*
 * Request description holding method, url, media type, params, body, headers, a nullable Long
 * timeout and a callbackId.
 */
package org.yy.cast.web.http.bean;

import java.util.Map;

/**
 * 请求类
 */
public class RequestModel {

    public String mediatype;
    public String method;
    public String url;
    public String callbackId;
    public Map<String, String> params;
    public String body;
    public Map<String, String> headers;
    public Long timeout;
}
