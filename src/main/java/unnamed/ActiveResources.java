/*
 * Tracks resources in use, keyed by CacheKey, through weak references, so the map never keeps an
 * EngineResource alive by itself. activate and deactivate add and drop entries. When the garbage
 * collector clears a referent, a background thread started the first time the queue is needed
 * takes the reference and posts it to a main-looper Handler, which runs cleanupActiveReference.
 * That step removes the entry and, if the reference kept the underlying Resource, reports it to
 * the listener as a fresh EngineResource. setListener must be called before any such release,
 * because listener is used without a null check.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public final class ActiveResources {
  /**
   * Passed to every new ResourceWeakReference; when false, no reference keeps a strong hold on the
   * underlying Resource, so nothing is handed to the listener after collection.
   */
  public final boolean isEnabled;
  @VisibleForTesting
  public final Map<CacheKey, ResourceWeakReference> activeResources = new HashMap<>();
  /**
   * Bound to the main looper so that cleanupActiveReference, which asserts the main thread, runs
   * there even though queued references are found on the background thread.
   */
  public final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
    @Override
    public boolean handleMessage(Message msg) {
      if (msg.what == MSG_CLEAN_REF) {
        cleanupActiveReference((ResourceWeakReference) msg.obj);
        return true;
      }
      return false;
    }
  });

  public EngineResource.ResourceListener listener;
  @Nullable
  public volatile CleanupListener cleanupListener;
  @Nullable
  public Thread cleanupThread;
  @Nullable
  public ReferenceQueue<EngineResource<?>> referenceQueue;
  /**
   * Volatile so the cleanup thread sees the change; the loop tests it only after each take from
   * the queue returns.
   */
  public volatile boolean isShutdown;

  private static final int MSG_CLEAN_REF = 1;

  @VisibleForTesting
  public interface CleanupListener {
    void onCleanup();
  }

  public ActiveResources(boolean isActiveResourceRetentionAllowed) {
    this.isEnabled = isActiveResourceRetentionAllowed;
  }

  public void setListener(EngineResource.ResourceListener listener) {
    this.listener = listener;
  }

  public void activate(CacheKey key, EngineResource<?> resource) {
    ResourceWeakReference toPut =
        new ResourceWeakReference(key, resource, getReferenceQueue(), isEnabled);

    // Replacing an existing key resets the old reference so it drops its strong Resource hold and
    // its referent.
    ResourceWeakReference removed = activeResources.put(key, toPut);
    if (removed != null) {
      removed.reset();
    }
  }

  public void deactivate(CacheKey key) {
    ResourceWeakReference removed = activeResources.remove(key);
    if (removed != null) {
      removed.reset();
    }
  }

  @Nullable
  public EngineResource<?> get(CacheKey key) {
    ResourceWeakReference activeRef = activeResources.get(key);
    if (activeRef == null) {
      return null;
    }

    EngineResource<?> active = activeRef.get();
    if (active == null) {
      // A cleared referent means the entry is stale; cleaning it here also requires the main
      // thread, and null is still returned.
      cleanupActiveReference(activeRef);
    }
    return active;
  }

  public void cleanupActiveReference(@NonNull ResourceWeakReference ref) {
    ThreadChecks.assertMainThread();
    activeResources.remove(ref.key);

    // Nothing is handed back when the resource was not cacheable, retention was disabled, or reset
    // already dropped the hold.
    if (!ref.cacheable || ref.resource == null) {
      return;
    }

    // The original EngineResource was collected, so the retained Resource is rewrapped and
    // reported to the listener as released under the same key.
    EngineResource<?> newResource = new EngineResource<>(ref.resource, true, false);
    newResource.setResourceListener(ref.key, listener);
    listener.onResourceReleased(ref.key, newResource);
  }

  public final ReferenceQueue<EngineResource<?>> getReferenceQueue() {
    // Created lazily together with one background thread that blocks on the queue; later calls
    // return the same queue.
    if (referenceQueue == null) {
      referenceQueue = new ReferenceQueue<>();
      cleanupThread =
          new Thread(
              new Runnable() {
                @Override
                public void run() {
                  Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                  cleanReferenceQueue();
                }
              },
              "glide-active-resources");
      cleanupThread.start();
    }
    return referenceQueue;
  }

  public void cleanReferenceQueue() {
    while (!isShutdown) {
      try {
        ResourceWeakReference ref = (ResourceWeakReference) referenceQueue.remove();
        // Handing off to the main-thread handler keeps map removal on one thread; the optional
        // cleanupListener is told after the message is posted, not after it is handled.
        handler.obtainMessage(MSG_CLEAN_REF, ref).sendToTarget();
        CleanupListener current = cleanupListener;
        if (current != null) {
          current.onCleanup();
        }
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
  }

  @VisibleForTesting
  public static final class ResourceWeakReference extends WeakReference<EngineResource<?>> {
    public final CacheKey key;
    @Nullable
    public Resource<?> resource;
    public final boolean cacheable;

    public ResourceWeakReference(
        @NonNull CacheKey key,
        @NonNull EngineResource<?> referent,
        @NonNull ReferenceQueue<? super EngineResource<?>> queue,
        boolean isActiveResourceRetentionAllowed) {
      super(referent, queue);
      this.key = Preconditions.checkNotNull(key);
      // The strong hold is kept only when the referent is cacheable and retention is enabled; a
      // cacheable referent must then have a non-null resource.
      this.resource =
          referent.isCacheable() && isActiveResourceRetentionAllowed
              ? Preconditions.checkNotNull(referent.getResource()) : null;
      cacheable = referent.isCacheable();
    }

    /**
     * Drops both holds; after clear() the collector no longer clears this reference and so does
     * not enqueue it.
     */
    public void reset() {
      resource = null;
      clear();
    }
  }
}
