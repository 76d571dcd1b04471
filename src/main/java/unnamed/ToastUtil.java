package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Holds the application context for code that has none at hand, and shows short toasts on the
 * main thread from any thread.
 */
public class ToastUtil {
    private static Context context;
    private static Handler handler;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        handler = new Handler(Looper.getMainLooper());
    }

    public static Context getContext() {
        return context;
    }

    public static String getString(int resId) {
        return context.getString(resId);
    }

    public static void show(int resId) {
        show(context.getString(resId));
    }

    public static void show(final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static int dp2px(double dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5);
    }
}
