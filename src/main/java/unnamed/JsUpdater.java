/*
 * Keeps the current JS payload and its version, loaded from an encrypted JSON file, and refreshes
 * it from a server. init stores the context and, as one background task, loads the local copy and
 * then asks the server for its version. If the versions differ the new file is downloaded and
 * loadLocalJs runs again, so jsData and jsVersion change only when a load parses to a non-null JS.
 * getJsData returns null until the first successful load.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import org.yy.cast.GUApp;
import org.yy.cast.base.api.ApiRetrofit;
import org.yy.cast.base.api.BaseBody;
import org.yy.cast.base.api.BaseRepository;
import org.yy.cast.base.api.BaseResponse;
import org.yy.cast.base.api.BaseSubscriber;
import org.yy.cast.web.api.JSApi;
import org.yy.cast.web.api.bean.JS;
import org.yy.cast.web.api.bean.UrlConfig;

public class JsUpdater extends BaseRepository {

    public Context ctx;
    public String jsVersion;
    public String jsData;

    public String getJsData() {
        return this.jsData;
    }

    /**
     * Must run before anything that reaches decrypt, because decrypt reads resources through ctx.
     */
    public void init(Context context) {
        this.ctx = context;

        BackgroundTasks.execute(new Runnable() {
            @Override
            public void run() {
                loadLocalJs();
                // Runs after the local load in the same task, so jsVersion already holds the local
                // version, or null, when the comparison is made.
                fetchRemoteVersion();
            }
        });
    }

    public final void loadLocalJs() {
        // 本地文件优先
        File jsFile = this.getLocalFile("libxutils.so");
        String jsStr = FileUtils.readFile(jsFile);
        // An empty or unreadable local file falls back to the copy bundled in assets.
        if (TextUtils.isEmpty(jsStr)) {
            // read from inner assets
            jsStr = FileUtils.readAsset("libxutils.so");
        }
        jsStr = decrypt(jsStr);
        // A failed decrypt or parse leaves the previous jsData and jsVersion in place.
        JS js = CommonUtils.fromJson2(jsStr, JS.class);
        if (js != null) {
            this.jsData = js.data;
            this.jsVersion = js.version;
        }
    }

    public final void fetchRemoteVersion() {
        // get remote js, compare version
        addSubscription(ApiRetrofit.getInstance().getApi(JSApi.class).getJS(new BaseBody()), new BaseSubscriber<BaseResponse<UrlConfig>>() {
            @Override
            public void onSuccess(BaseResponse<UrlConfig> t) {
                LogUtil.d("onSuccess server version" + t.data.version);
                // When no local version was loaded, jsVersion is null, equals returns false and a
                // download starts. Errors are ignored, so the local copy stays.
                if (t.data.version.equals(jsVersion))
                    return;

                downloadJs(t.data);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {

            }
        });
    }

    public final void downloadJs(UrlConfig urlConfig) {
        LogUtil.d("download new js");

        new FileDownloader(urlConfig.url, "libxutils.so",
                new FileDownloader.DownloadListener() {
                    @Override
                    public void onComplete(String s) {
                        LogUtil.d("complete " + s);
                        // The reload reads the local file before the asset, so the fresh download
                        // is picked up.
                        loadLocalJs();
                    }

                    @Override
                    public void onProgress(int i) {
                        LogUtil.d("progress " + i);
                    }

                    @Override
                    public void onUnknownLength() {
                        LogUtil.d("unknowFileSize ");
                    }

                    @Override
                    public void onError(String s) {
                        LogUtil.d("fail " + s);
                    }
                }).download();
    }

    public final File getLocalFile(String fileName) {
        File dir = CommonUtils.getExternalDir(GUApp.appContext, null);
        return new File(dir, fileName);
    }

    /**
     * Null input returns null at once; otherwise the key comes from a string resource, which needs
     * ctx from init.
     */
    public final String decrypt(String text) {
        if (text == null) return null;

        StringCipher des = new StringCipher();
        des.setKey(ctx.getResources().getString(2131623999));
        return des.decrypt(text);
    }
}
