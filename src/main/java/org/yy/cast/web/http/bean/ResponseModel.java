/*
 * Response holder pairing a data string with a callbackId, the same field name RequestModel uses.
 */
package org.yy.cast.web.http.bean;

/**
 * 响应类
 */
public class ResponseModel {

    public String callbackId;
    public String data;
}
