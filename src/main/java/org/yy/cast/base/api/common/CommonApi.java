/*
 * Declares a single request call that takes a full url as its target.
 */
package org.yy.cast.base.api.common;

import unnamed.a00;
import unnamed.dn;
import unnamed.f90;
import unnamed.sk0;

/**
 * Retrofit 请求网络的接口
 */

public interface CommonApi {

    @dn
    a00<f90> request(@sk0 String url);
}
