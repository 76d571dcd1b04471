/*
 * Handles a WebView's requests for full-screen video and for file picking on behalf of one
 * activity. onShowCustomView swaps the activity's content_main view for the supplied view, hides
 * the status bar and forces landscape. onHideCustomView reverses this by putting the saved view
 * back, showing the status bar and returning to portrait. onShowFileChooser stores the page's
 * callback and starts a system chooser; the activity has to pass the result to
 * onFileChooserResult, which answers the stored callback and then clears it.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class BrowserChromeClient extends WebChromeClient {
    public Activity activity;
    public View originalView;
    public View customView;
    public CustomViewCallback customViewCallback;
    public StatusBarHelper callbacks;
    public ValueCallback<Uri[]> fileChooserCallback;

    public BrowserChromeClient(Activity activity, StatusBarHelper callbacks) {
        this.activity = activity;
        this.callbacks = callbacks;
    }

    public boolean isCustomViewShowing() {
        return customView != null;
    }

    /** 文件选择回调 */
    public void onFileChooserResult(int resultCode, Intent data) {
        // No chooser is pending, so the result belongs to no page request and is dropped.
        if (fileChooserCallback == null) {
            return;
        }

        Uri[] urls = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            String dataString = data.getDataString();
            ClipData clipData = data.getClipData();

            if (clipData != null) {
                urls = new Uri[clipData.getItemCount()];

                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    urls[i] = item.getUri();
                }
            }

            // When both are present, the single data URI replaces the clip list: three clip items
            // plus a data string yield a one-element array.
            if (dataString != null) {
                urls =  new Uri[] {Uri.parse(dataString)};
            }
        }

        // urls stays null on a cancel or when no data came back; clearing the field afterwards
        // keeps a later result from answering the same request twice.
        fileChooserCallback.onReceiveValue(urls);
        fileChooserCallback = null;
    }

    public final void setFullscreen(boolean enabled) {
        if (enabled) {
            callbacks.showStatusBar();
            callbacks.setStatusBarColor(activity.getResources().getColor(R.color.dark_navy_blue), true);
        } else {
            callbacks.hideStatusBar();
        }
    }

    @Override
    public void onHideCustomView() {
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }

        // The layout is swapped back only while a custom view is showing; originalView is the view
        // saved by onShowCustomView.
        if (customView != null) {
            setFullscreen(true);
            ViewGroup viewGroup = (ViewGroup) customView.getParent();
            viewGroup.removeView(customView);
            viewGroup.addView(originalView);
            customView = null;
        }

        // Portrait is requested even when no custom view was showing.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        View originalView = activity.findViewById(R.id.content_main);
        ViewGroup viewGroup = (ViewGroup) originalView.getParent();
        viewGroup.removeView(originalView);
        viewGroup.addView(view);
        this.customView = view;
        this.originalView = originalView;
        this.customViewCallback = callback;

        setFullscreen(false);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        fileChooserCallback = filePathCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra("return-data", true);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, fileChooserParams.getAcceptTypes());
        // The result arrives in the activity's onActivityResult with request code 10000, and from
        // there it has to reach onFileChooserResult.
        activity.startActivityForResult(Intent.createChooser(intent, "文件选择"), 10000);
        // Returning true tells the WebView that this client will answer filePathCallback.
        return true;
    }
}
