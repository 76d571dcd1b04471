package unnamed;

import android.os.Handler;

/**
 * Ticks on the handler's thread at once and then once a second; after 10 ticks without cancel it
 * reports onTimeout instead.
 */
public class WaitTimer {
    private static final int MAX_TICKS = 10;

    public Handler handler;
    public Callback callback;
    public int ticks;

    public WaitTimer(Handler handler, Callback callback) {
        this.handler = handler;
        this.callback = callback;
    }

    private final Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            if (ticks >= MAX_TICKS) {
                callback.onTimeout();
                return;
            }
            ticks++;
            callback.onTick();
            handler.postDelayed(this, 1000);
        }
    };

    public void start() {
        ticks = 0;
        handler.removeCallbacks(tickTask);
        handler.post(tickTask);
    }

    public void cancel() {
        handler.removeCallbacks(tickTask);
    }

    public interface Callback {
        void onTick();

        void onTimeout();
    }
}
