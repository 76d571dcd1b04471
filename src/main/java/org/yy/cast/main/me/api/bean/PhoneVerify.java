/*
 * Request body pairing a phone number with its code for login.
 */
package org.yy.cast.main.me.api.bean;

import org.yy.cast.base.api.BaseBody;

public class PhoneVerify extends BaseBody {

    public String phone;
    public String code;
}
