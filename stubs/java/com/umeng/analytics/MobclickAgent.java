/*
 * Stand-in for the umeng analytics SDK's event API (com.umeng.analytics.MobclickAgent), which
 * can't be had here: only the members the app calls. It records nothing and sends nothing.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {
    public static void onEvent(Context context, String eventId, Map<String, String> values) {
    }
}
