/*
 * User data returned inside the login and profile-edit responses.
 */
package org.yy.cast.main.me.api.bean;

/**
 * 定义用户信息数据
 */
public class User {

    public String userId;    // 用户唯一标识
    public String nickName;  // 用户昵称
    public String avatar;    // 用户头像
    public String token;     // 授权凭证
}
