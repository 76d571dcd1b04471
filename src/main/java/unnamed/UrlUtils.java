package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Patterns;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * URL checks and encoding, the "HH:MM:SS" times a renderer takes and reports, the Wi-Fi check
 * and opening a downloaded APK for install.
 */
public class UrlUtils {
    public static final String FILE_PROVIDER_AUTHORITY = "org.yy.cast.fileprovider";
    public static final Pattern URL = Pattern.compile("^(https?|ftp|rtsp|rtmp)://\\S+$", Pattern.CASE_INSENSITIVE);

    /**
     * Only a connected Wi-Fi network counts, as for the receiver in GUApp.
     */
    public static boolean isNetworkReady(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * A full address with its scheme, e.g. "http://a.b/c".
     */
    public static boolean isUrl(String text) {
        return text != null && URL.matcher(text.trim()).matches();
    }

    /**
     * A host name (and optional path) without a scheme, e.g. "www.example.com/page".
     */
    public static boolean isDomain(String text) {
        return text != null && !text.contains(" ") && Patterns.WEB_URL.matcher(text).matches()
                && text.indexOf('.') > 0;
    }

    public static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /**
     * Seconds as "HH:MM:SS", e.g. 3725 gives "01:02:05".
     */
    public static String formatTime(int seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /**
     * Seconds of "HH:MM:SS", "MM:SS" or "SS" (a fraction after the seconds is dropped); 0 when
     * the text is not a time, e.g. "NOT_IMPLEMENTED".
     */
    public static long parseTime(String time) {
        if (time == null) {
            return 0;
        }
        long seconds = 0;
        try {
            for (String part : time.trim().split(":")) {
                int dot = part.indexOf('.');
                seconds = seconds * 60 + Long.parseLong(dot >= 0 ? part.substring(0, dot) : part);
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return seconds;
    }

    /**
     * Opens the file with the app that installs packages, through the app's FileProvider.
     */
    public static void openFile(Activity activity, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, FILE_PROVIDER_AUTHORITY, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
