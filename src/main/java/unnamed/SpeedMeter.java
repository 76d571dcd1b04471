/*
 * Measures bytes per second: addBytes accumulates counts, and getSpeed turns the bytes since the
 * last update into a rate over the elapsed uptime milliseconds. A nonzero rate is reused for up to
 * one second, and a zero rate for up to half a second, before it is recomputed.
 */
package unnamed;

import android.os.SystemClock;

/**
 * 计算速度
 */
public class SpeedMeter {
    public long speed;

    public long lastTimeMs;
    public long totalBytes;
    public long bytesSinceLast;

    public long currentTime() {
        return SystemClock.uptimeMillis();
    }

    public synchronized void start() {
        currentTime();
    }

    public synchronized void addBytes(long bytes) {
        // A lastTimeMs of 0 means timing has not begun, so the first addBytes starts the interval.
        if (lastTimeMs == 0) {
            lastTimeMs = currentTime();
        }
        this.bytesSinceLast += bytes;
        this.totalBytes += bytes;
    }

    public synchronized void updateSpeed() {
        long curTime = currentTime();
        long accumulatedBytes = bytesSinceLast;
        // A floor of 1 ms avoids dividing by zero. Example: 3000 bytes over 1500 ms gives 2000
        // bytes per second.
        long interval = Math.max(1L, curTime - lastTimeMs);
        bytesSinceLast = 0;
        lastTimeMs = curTime;
        speed = (long) ((accumulatedBytes / (float) interval) * 1000);
    }

    public synchronized long getSpeed() {
        long curTime = currentTime();
        if (curTime - lastTimeMs < 1000 && speed != 0) {
            return speed;
        }
        if (speed == 0 && curTime - lastTimeMs < 500) {
            return 0;
        }
        return computeSpeed();
    }

    public long computeSpeed() {
        updateSpeed();
        return speed;
    }

    public String getSpeedText() {
        return formatSpeed(getSpeed(), true);
    }

    public static String formatSpeed(long value, boolean si) {
        return CommonUtils.formatFileSize(value, si) + "/s";
    }

}
