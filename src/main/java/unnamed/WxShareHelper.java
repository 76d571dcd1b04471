/*
 * Shares a web page link to WeChat, to a chat or to the timeline, through the WeChat open SDK API
 * object from WeChatRegistry. Both public entry points delegate to shareWebpage with a different
 * scene constant.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class WxShareHelper {

    public IWXAPI api;

    public WxShareHelper() {
        api = WeChatRegistry.getApiInstance();
    }

    public void shareToSession(Context context, String url, String title, String body) {
        shareWebpage(context, url, SendMessageToWX.Req.WXSceneSession, title, body);
    }

    public void shareToTimeline(Context context, String url, String title, String body) {
        shareWebpage(context, url, SendMessageToWX.Req.WXSceneTimeline, title, body);
    }

    /**
     * Builds a webpage message with the given title and body, uses the app launcher icon as its
     * thumbnail and sends it; the result of sendReq is not checked.
     */
    public void shareWebpage(Context context, String url, int scene, String title, String body) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = body;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        // The icon is encoded to PNG bytes, as thumbData holds raw bytes, not a Bitmap.
        message.thumbData = CommonUtils.toPngBytes(bitmap, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction string, so requests sent in
        // the same millisecond share one.
        req.transaction = "" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        api.sendReq(req);
    }
}
