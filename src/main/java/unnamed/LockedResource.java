/*
 * Wraps a Resource so recycling can be held off while the wrapper is locked. obtain takes a
 * wrapper from a thread-safe pool of up to 20 and initializes it as locked. recycle and unlock may
 * come in either order, and only once both have happened is the wrapped Resource recycled and the
 * wrapper returned to the pool. For example, recycle while locked just sets isRecycled; the later
 * unlock sees that flag and calls recycle again, which now does the work.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v4.util.Pools;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.util.pool.FactoryPools;
import com.bumptech.glide.util.pool.StateVerifier;

public final class LockedResource<Z> implements Resource<Z>, FactoryPools.Poolable {
  public static final Pools.Pool<LockedResource<?>> POOL = FactoryPools.threadSafe(20,
      new FactoryPools.Factory<LockedResource<?>>() {
        @Override public LockedResource<?> create() {
          return new LockedResource<Object>();
        }
      });

  public final StateVerifier stateVerifier = StateVerifier.newInstance();

  public Resource<Z> resource;
  public boolean isLocked;
  public boolean isRecycled;

  @NonNull
  public static <Z> LockedResource<Z> obtain(Resource<Z> toWrap) {
    @SuppressWarnings("unchecked")
    LockedResource<Z> result = (LockedResource<Z>) Preconditions.checkNotNull(POOL.acquire());
    result.init(toWrap);
    return result;
  }

  public LockedResource() {}

  /**
   * Resets both flags because pooled instances are reused after earlier cycles.
   */
  public final void init(Resource<Z> resource) {
    this.isRecycled = false;
    this.isLocked = true;
    this.resource = resource;
  }

  @Override
  @NonNull
  public Class<Z> getResourceClass() {
    return resource.getResourceClass();
  }

  @Override
  @NonNull
  public Z get() {
    return resource.get();
  }

  @Override
  public int getSize() {
    return resource.getSize();
  }

  public synchronized void unlock() {
    stateVerifier.throwIfRecycled();
    if (!isLocked) {
      throw new IllegalStateException("Already unlocked");
    }
    isLocked = false;
    if (isRecycled) {
      recycle();
    }
  }

  @Override
  public synchronized void recycle() {
    stateVerifier.throwIfRecycled();
    isRecycled = true;
    if (!isLocked) {
      resource.recycle();
      releaseToPool();
    }
  }

  public final void releaseToPool() {
    // Dropping the wrapped Resource keeps a pooled wrapper from holding it; no delegating call may
    // follow.
    resource = null;
    POOL.release(this);
  }

  @NonNull
  @Override
  public StateVerifier getVerifier() {
    return stateVerifier;
  }
}
