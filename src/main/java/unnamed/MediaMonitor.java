/*
 * Registers one ContentObserver on the image, video and audio content URIs and forwards any change
 * as onMediaReset on the given handler's thread. resume and release toggle that registration; the
 * registered flag lets each be called repeatedly without effect.
 */
package unnamed;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * Watches the phone's pictures, videos and music (MediaStore) between resume() and release(),
 * and tells the callback when they change.
 */
public class MediaMonitor {
    public interface Callback {
        void onMediaReset();

        void onMediaPathsUpdated(ArrayList<String> paths);
    }

    public Context context;
    public Callback callback;
    public ContentObserver observer;
    public boolean registered;

    public MediaMonitor(Context context, Callback callback, Handler handler) {
        // The application context is kept so the monitor does not hold an Activity.
        this.context = context.getApplicationContext();
        this.callback = callback;
        observer = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                MediaMonitor.this.callback.onMediaReset();
            }
        };
    }

    public void resume() {
        if (registered) {
            return;
        }
        for (Uri uri : new Uri[]{MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI}) {
            // true also reports changes under each URI's descendants, such as a single item.
            context.getContentResolver().registerContentObserver(uri, true, observer);
        }
        registered = true;
    }

    public void release() {
        if (registered) {
            // One unregister removes the observer from all three URIs.
            context.getContentResolver().unregisterContentObserver(observer);
            registered = false;
        }
    }
}
