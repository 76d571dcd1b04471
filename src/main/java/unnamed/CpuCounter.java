/*
 * Reports how many processors the app can use. Below API 17 it also counts cpuN entries under
 * /sys/devices/system/cpu and keeps the larger of the two values.
 */
package unnamed;

import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

/**
 * 这个类用于获取CPU的核心数目，可能需要耗时。
 */
public final class CpuCounter {

    /**
     * 返回可用的处理器数目；API 17 以下时还会参考 sysfs 中统计到的CPU核心数。
     */
    public static int getProcessorCount() {
        int processorCount = Runtime.getRuntime().availableProcessors();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            processorCount = Math.max(getCpuCoreCount(), processorCount);
        }
        return processorCount;
    }

    public static int getCpuCoreCount() {
        // Disk reads are allowed for the sysfs listing, and the old policy is restored in finally
        // even if listing throws.
        StrictMode.ThreadPolicy old = StrictMode.allowThreadDiskReads();
        File[] cpus = null;
        try {
            File cpuInfo = new File("/sys/devices/system/cpu/");
            final Pattern cpuNameMatcher = Pattern.compile("cpu[0-9]+");
            cpus = cpuInfo.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return cpuNameMatcher.matcher(filename).matches();
                }
            });
        } catch (Throwable t) {
            Log.isLoggable("GlideRuntimeCompat", Log.ERROR);
        } finally {
            StrictMode.setThreadPolicy(old);
        }

        // A failed or empty listing yields 0, which is raised to 1, so the method never returns
        // less than 1.
        int cpuCount = cpus != null ? cpus.length : 0;
        return Math.max(1, cpuCount);
    }
}
