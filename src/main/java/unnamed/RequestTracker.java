/*
 * Starts, pauses, resumes and clears a group of requests. requests holds each tracked request only
 * weakly, so it can drop one that is garbage-collected. pending holds strong references to
 * requests deferred or paused while the tracker is paused, which keeps them until resumeAll or
 * removal. The paused flag decides whether addRequest begins a request at once or defers it.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public class RequestTracker {

    public final Set<Request> requests = Collections.newSetFromMap(new WeakHashMap<Request, Boolean>());

    public final List<Request> pending = new ArrayList<>();
    public boolean paused;

    public final boolean removeRequest(@Nullable Request request, boolean isOnlyRemove) {
        if (request == null) {
            return true;
        }

        // The || puts pending.remove first, so it always runs and a request held in both
        // collections leaves both.
        boolean isOwned = requests.remove(request);
        isOwned = pending.remove(request) || isOwned;

        if (isOwned) {
            request.clear();
            // Only clearRequest recycles; clearAll passes false, so its requests are cleared but
            // not recycled.
            if (isOnlyRemove) {
                request.recycle();
            }
        }

        return isOwned;
    }

    public boolean clearRequest(@Nullable Request request) {
        return removeRequest(request, true);
    }

    public void clearAll() {
        for (Request request : CollectionUtil.getSnapshot(requests)) {
            removeRequest(request, false);
        }
        pending.clear();
    }

    /**
     * Only running requests are paused and queued; resumeAll later begins any tracked request that
     * is not complete, cancelled or running.
     */
    public void pauseAll() {
        paused = true;
        for (Request request : CollectionUtil.getSnapshot(requests)) {
            if (request.isRunning()) {
                request.pause();
                pending.add(request);
            }
        }

    }

    /**
     * Every unfinished, uncancelled request is paused; it is begun again at once unless the
     * tracker is paused, in which case it waits in pending.
     */
    public void pauseActive() {
        for (Request request : CollectionUtil.getSnapshot(requests)) {
            if (!request.isComplete() && !request.isCancelled()) {
                request.pause();
                if (!paused) {
                    request.begin();
                } else {
                    pending.add(request);
                }
            }
        }
    }

    public void resumeAll() {
        paused = false;
        for (Request request : CollectionUtil.getSnapshot(requests)) {
            // pending is not walked separately because each entry was added from, or alongside,
            // requests and stays there while pending holds it.
            if (!request.isComplete() && !request.isCancelled() && !request.isRunning()) {
                request.begin();
            }
        }
        pending.clear();
    }

    public void addRequest(@NonNull Request request) {
        requests.add(request);

        if (!paused) {
            request.begin();
        } else {
            pending.add(request);
        }
    }

    @Override
    public String toString() {
        String label = super.toString();
        return label + "{numRequests=" + requests.size() + ", isPaused=" + paused + "}";
    }
}
