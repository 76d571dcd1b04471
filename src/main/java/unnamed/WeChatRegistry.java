package unnamed;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The app's one WeChat API handle (login and sharing), registered with the app's WeChat id at
 * start.
 */
public class WeChatRegistry {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static IWXAPI api;

    public static void register(Context context) {
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID, true);
        api.registerApp(APP_ID);
    }

    public static IWXAPI getApiInstance() {
        return api;
    }
}
