/*
 * Common request fields: the device model read at construction, plus fixed version, device type
 * and channel strings.
 */
package org.yy.cast.base.api;

import android.os.Build;

public class BaseBody {
    public static final String PROGRAM_TYPE = "phone_android";
    public String model = Build.MODEL;
    public String version = "9.15";
    public String deviceType = PROGRAM_TYPE;
    public String channel = "xiaomi";
}
