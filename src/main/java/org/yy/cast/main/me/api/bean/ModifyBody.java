/*
 * Request body for a profile edit, carrying the user id and the new nickname or avatar.
 */
package org.yy.cast.main.me.api.bean;

import org.yy.cast.base.api.BaseBody;

public class ModifyBody extends BaseBody {

    public String userId;
    public String nickName;
    public String avatar;
}
