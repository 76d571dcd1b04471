package unnamed;

import android.support.annotation.NonNull;
import com.bumptech.glide.util.Preconditions;

/**
 * A simple {@link Resource} class
 * that wraps an arbitrary object and returns it from {@link #get()}.
 *
 * @param <T> The type of resource wrapped by this class.
 */
public class SimpleResource<T> implements Resource<T> {
  @NonNull
  public final T data;

  public SimpleResource(@NonNull T data) {
    // Null is rejected here, so get never returns null.
    this.data = Preconditions.checkNotNull(data);
  }

  @NonNull
  @Override
  public final T get() {
    return data;
  }

  @Override
  public final int getSize() {
    // Reports a fixed size of 1 regardless of the wrapped object.
    return 1;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  @Override
  public Class<T> getResourceClass() {
    // Runtime class of the wrapped object, which may be a subclass of T.
    return (Class<T>) data.getClass();
  }

  @Override
  public void recycle() {
    // Do nothing.
  }
}
