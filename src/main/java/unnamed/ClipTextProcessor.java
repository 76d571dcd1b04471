package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.yy.cast.web.WebActivity;

/**
 * Finds the web address in text that reaches the app from outside (a shared text, the
 * clipboard, a scanned code, a page) and opens it in the browser.
 */
public class ClipTextProcessor {
    public static final Pattern URL = Pattern.compile("https?://[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+",
            Pattern.CASE_INSENSITIVE);

    /**
     * The first http(s) address in the text, e.g. "Look: https://a.b/c 123" gives "https://a.b/c";
     * null when there is none.
     */
    public static String process(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Matcher matcher = URL.matcher(text);
        return matcher.find() ? matcher.group() : null;
    }

    /**
     * Opens the address found in the text inside the app's browser; text without one is ignored.
     */
    public static void process(String text, Context context) {
        String url = process(text);
        if (!TextUtils.isEmpty(url)) {
            WebActivity.startActivity(context, url);
        }
    }

    /**
     * A link opened with the app (VIEW intent): an http(s) page opens in the browser.
     */
    public static boolean handleViewIntent(Uri uri, Activity activity) {
        if (uri == null) {
            return false;
        }
        String scheme = uri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        WebActivity.startActivity(activity, uri.toString(), false);
        return true;
    }

    /**
     * Text shared with the app (SEND intent): the address in it opens in the browser.
     */
    public static boolean handleSendText(String text, Activity activity) {
        String url = process(text);
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        WebActivity.startActivity(activity, url, false);
        return true;
    }
}
