/*
 * Base for presenters that load data for a ResultCallback view and post results to the main
 * thread. load() starts fetchData only when no fetch is running, so a subclass must call
 * finishLoading() when it ends or every later load is ignored. detach() nulls the view, and
 * runIfAttached then drops any posted work.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import org.yy.cast.base.api.BaseRepository;

public abstract class BasePresenter2 extends BaseRepository {
    public Handler handler;
    public ResultCallback view;
    public boolean running = false;

    public BasePresenter2(ResultCallback view) {
        this.view = view;
        handler = new Handler(Looper.getMainLooper());
    }

    public void detach() {
        onUnsubscribe();
        view = null;
    }

    public boolean isDetached() {
        return view == null;
    }

    public abstract void fetchData();

    public void load() {
        if (running)
            return;
        running = true;
        fetchData();
    }

    public void finishLoading() {
        running = false;
    }

    public void runIfAttached(Runnable runnable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The check runs when the posted work runs, not when it is posted, so a detach in
                // between drops the work.
                if (isDetached())
                    return;
                runnable.run();
            }
        });
    }
}
