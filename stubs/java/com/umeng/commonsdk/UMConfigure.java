/*
 * Stand-in for the umeng analytics SDK's configuration entry (com.umeng.commonsdk.UMConfigure),
 * which can't be had here: only the members the app calls. It records nothing and sends nothing.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void preInit(Context context, String appKey, String channel) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
