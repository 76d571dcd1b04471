/*
 * Tests the share sheet PromoPopup builds from a title, a description and a link. Item 0 must send
 * a webpage request carrying that title and link. Item 2 must show a QR code that decodes back to
 * the link. WeChatRegistry.api is replaced by a dynamic proxy that records each sendReq argument,
 * so the request can be inspected. NATIVE graphics mode renders real pixels, which the QR decode
 * needs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.yy.cast.R;

/** Sharing a page: the WeChat item and the QR code item of the share sheet. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PromoPopupTest {
    /**
     * The link is already percent-encoded; both the request and the decoded code must match it
     * exactly.
     */
    private static final String URL = "https://www.cast.example/web?url=http%3A%2F%2Fvideo.cast.example%2F";

    @Test
    public void theWeChatItemSendsThePageToWeChat() {
        final List<Object> sent = new ArrayList<>();
        // The proxy answers every interface method: boolean ones return true, all others null, and
        // the sendReq argument is kept.
        WeChatRegistry.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) sent.add(args[0]);
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Item 0 is the WeChat entry.
        item(show(activity), 0).performClick();

        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        // The request targets a chat session scene.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("影视站", req.message.title);
        assertEquals(URL, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
    }

    @Test
    public void theQrItemShowsACodeOfTheLink() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PromoPopup popup = show(activity);
        item(popup, 2).performClick();
        // Polls for up to about 20 seconds, idling the main looper, until the code image is set.
        ImageView code = popup.dropdown.imageView;
        for (int i = 0; i < 1000 && code.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The ARGB pixels are turned into luminance and binarized so the QR reader can decode
        // them.
        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        assertEquals(URL, new QRCodeReader().decode(image).getText());
    }

    private PromoPopup show(Activity activity) {
        WeChatRegistry.api = WeChatRegistry.api != null ? WeChatRegistry.api : null;
        PromoPopup popup = new PromoPopup(activity, "影视站", "下载天天投屏，更多精彩等你发现！", URL);
        // Shown at the bottom of the decor view; idling lets the list create its item views before
        // they are looked up by position.
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return popup;
    }

    private View item(PromoPopup popup, int position) {
        RecyclerView list = popup.getContentView().findViewById(R.id.main_list_rv);
        // Null when no view is laid out at that position, which fails the assertion below.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        return holder.itemView;
    }
}
