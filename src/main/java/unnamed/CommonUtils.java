package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * Shared helpers: JSON through one Gson, file sizes for display, the app's external files
 * folder, and the activity behind a view's context.
 */
public class CommonUtils {
    public static final Gson gson = new Gson();

    public static String toJson2(Object object) {
        return gson.toJson(object);
    }

    /**
     * Null for null or malformed text.
     */
    public static <T> T fromJson2(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            LogUtil.e("fromJson2 " + e);
            return null;
        }
    }

    /**
     * A JSON array of clazz items; null for null or malformed text.
     */
    public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
        } catch (Exception e) {
            LogUtil.e("fromJsonList " + e);
            return null;
        }
    }

    /**
     * si: units of 1000 (kB, MB), else of 1024 (KiB, MiB). Example: 1536000, true gives "1.5 MB".
     */
    public static String formatFileSize(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return bytes + " B";
        }
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String prefix = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), prefix);
    }

    /**
     * The app's folder on external storage (type as for Context.getExternalFilesDir, null for
     * its root), or the internal files folder when there is no external storage. Created if absent.
     */
    public static File getExternalDir(Context context, String type) {
        File dir = context.getExternalFilesDir(type);
        if (dir == null) {
            dir = type == null ? context.getFilesDir() : new File(context.getFilesDir(), type);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The activity a (possibly wrapped) context belongs to, or null.
     */
    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Text for the log: an intent with its extras, a bundle with its entries, else toString.
     */
    public static String describe(Object object) {
        if (object instanceof Intent) {
            Intent intent = (Intent) object;
            return intent + " extras=" + describe(intent.getExtras());
        }
        if (object instanceof Bundle) {
            Bundle bundle = (Bundle) object;
            StringBuilder sb = new StringBuilder("{");
            for (String key : bundle.keySet()) {
                if (sb.length() > 1) sb.append(", ");
                sb.append(key).append('=').append(bundle.get(key));
            }
            return sb.append('}').toString();
        }
        return String.valueOf(object);
    }

    /**
     * PNG bytes of the bitmap; with recycle the bitmap is recycled afterwards.
     */
    public static byte[] toPngBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}
