package unnamed;

import android.app.Application;

import com.umeng.umcrash.UMCrash;

/**
 * Crash reporting through the umeng crash SDK.
 */
public class CrashReporter {
    public static void init(Application application) {
        UMCrash.init(application, "YOUR_UMENG_APPKEY", "xiaomi");
    }
}
