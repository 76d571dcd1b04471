/*
 * Stand-in for the umeng crash SDK's entry (com.umeng.umcrash.UMCrash), which can't be had here:
 * only the members the app calls. It records nothing and sends nothing.
 */
package com.umeng.umcrash;

import android.content.Context;

public class UMCrash {
    public static void init(Context context, String appKey, String channel) {
    }
}
