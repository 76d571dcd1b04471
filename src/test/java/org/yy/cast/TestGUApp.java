package org.yy.cast;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.liulishuo.okdownload.OkDownloadProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowStatFs;

import unnamed.PrefsUtil;

/**
 * The app as the tests and the start launcher run it (Robolectric uses Test + the manifest's
 * application class when there is one): the package gets the signing certificate that an installed
 * app always has and that Robolectric's package manager leaves out, so the app's own start code
 * (GUApp.initSignature) finds the signature it sends with every API request. Robolectric runs
 * the tests in one process, so the preferences PrefsUtil kept from the previous test's app are
 * dropped, as a new process would start without them. Like a device, it creates okdownload's
 * manifest provider (Robolectric creates none) and reports free space on the storage (Robolectric
 * reports none), so downloads run. The start command's launch straight into an activity
 * (launch.activity) runs as a returning user, who accepted the privacy terms on an earlier run.
 */
public class TestGUApp extends GUApp {
    @Override
    public void onCreate() {
        PackageInfo info = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName());
        info.signatures = new Signature[]{new Signature("3082010a0282010100c0ffee")};
        PrefsUtil.prefs = null;
        if (System.getProperty("launch.activity") != null) {
            getSharedPreferences("config", 0).edit().putString("privacy_version", "1.0").commit();
        }
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        super.onCreate();
    }
}
