/*
 * Server base URL and the status codes that BaseResponse and BaseSubscriber compare against or
 * report. The base URL is a setting: the system property api.base.url, with the app's server as
 * default.
 */
package org.yy.cast.base.api;

public class ApiConstant {
    public static final String BASE_SERVER_URL = System.getProperty("api.base.url", "https://www.api-server.example/"); // 注意尾部一定要带上斜杠
    public static final int STATUR_SUCCESS = 200;

    public static final int LOGIN_TOKEN_EXPIRE_CODE = 1001; // 登录过期
    public static final int NET_ERROR_CODE = -1110; // 无网络状态
    public static final int TYPE_ERROR_CODE = -1111;
}
