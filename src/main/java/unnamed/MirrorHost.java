package unnamed;

import android.media.projection.MediaProjection;

/**
 * Feature 6: mirrors the phone's screen to the TV.
 */
public interface MirrorHost extends Feature {
    void setListener(Listener listener);

    void setFrameRate(int fps);

    void setQuality(int quality);

    void startMirroring(MediaProjection projection);

    void stop();

    boolean isReady();

    interface Listener {
        void onStarted();

        void onStopped();

        /**
         * The TV refused, e.g. its receiver app is too old.
         */
        void onFailed();
    }
}
