/*
 * Reads the system clipboard's primary clip and returns its first item's text after
 * ClipTextProcessor has processed it. It returns null when there is no clip, no description, a
 * first MIME type other than plain text, or an item without text.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtils {


    /**
     * 读取剪切板数据
     */
    public static String readClipboardText(Context context) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = clipboardManager.getPrimaryClip();
        LogUtil.d("checkClipData clipData=" + clipData);
        if (clipData == null) {
            return null;
        }
        ClipDescription clipDescription = clipData.getDescription();
        if (clipDescription == null) {
            return null;
        }

        // Only the first MIME type and the first item are checked, so any further items in the
        // clip are ignored.
        if (ClipDescription.MIMETYPE_TEXT_PLAIN.equals(clipDescription.getMimeType(0))) {
            String sharedText = null;
            ClipData.Item item = clipData.getItemAt(0);
            if (item != null) {
                CharSequence text = item.getText();
                if (text != null) {
                    sharedText = ClipTextProcessor.process(text.toString());
                }
            }
            return sharedText;
        }
        return null;
    }

}
