/*
 * Common response envelope; resultOk treats only a non-null result with status 200 as success.
 */
package org.yy.cast.base.api;

public class BaseResponse<T> {
    public int status;
    public String message;
    public T data;

    public static boolean resultOk(BaseResponse result) {
        return result != null && ApiConstant.STATUR_SUCCESS == result.status;
    }
}
