/*
 * Plain data holder with public fields, used as the payload of the version check response.
 */
package org.yy.cast.update.api.bean;

public class Version {
    /**
     * 是否强制更新
     */
    public int force;
    public String apkUrl;
    public long size;
    /**
     * 更新描述
     */
    public String description;
    /**
     * 版本号
     */
    public int version;
}
