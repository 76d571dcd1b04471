/*
 * Requests the latest version and compares its number with the installed versionCode. It then
 * calls one of the Callback methods: onNewVersion when the server's number is higher, onNoUpdate
 * when it is equal, lower or missing, and onFailure with the server's code and message on error.
 */
package unnamed;

import android.content.pm.PackageManager;

import org.yy.cast.GUApp;
import org.yy.cast.base.api.ApiRetrofit;
import org.yy.cast.base.api.BaseRepository;
import org.yy.cast.base.api.BaseResponse;
import org.yy.cast.base.api.BaseSubscriber;
import org.yy.cast.update.api.UpdateApi;
import org.yy.cast.update.api.bean.Version;

/**
 * Asks the server for the latest version (GET app/api/v1/version) and reports a new version only
 * when it is newer than the app's own (its versionCode, 57).
 */
public class VersionChecker extends BaseRepository {

    public void check(final Callback callback) {
        addSubscription(ApiRetrofit.getInstance().getApi(UpdateApi.class).checkVersion(57, "xiaomi", "phone_android"),
                new BaseSubscriber<BaseResponse<Version>>() {
                    @Override
                    public void onSuccess(BaseResponse<Version> result) {
                        Version version = result.data;
                        // A null data field counts as no update. For example, server 58 against
                        // installed 57 gives onNewVersion, and 57 against 57 gives onNoUpdate.
                        if (version != null && version.version > currentVersion()) {
                            callback.onNewVersion(version);
                        } else {
                            callback.onNoUpdate();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        callback.onFailure(code, msg);
                    }
                });
    }

    public static int currentVersion() {
        try {
            return GUApp.appContext.getPackageManager().getPackageInfo(GUApp.appContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the same constant that is sent to the server is used.
            return 57;
        }
    }

    public interface Callback {
        void onNoUpdate();

        void onNewVersion(Version version);

        void onFailure(int code, String msg);
    }
}
