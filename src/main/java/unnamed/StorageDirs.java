/*
 * Returns the Download/org.yy.cast folder on external storage, creating it and any parent folders
 * when absent.
 */
package unnamed;

import android.os.Environment;

import java.io.File;

public class StorageDirs {

    public static File getAppDownloadDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "Download/org.yy.cast");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

}
