/*
 * The contract for a typed resource that has a size and a recycle hook.
 */
package unnamed;

import android.support.annotation.NonNull;

public interface Resource<Z> {

  @NonNull
  Class<Z> getResourceClass();

  @NonNull
  Z get();

  int getSize();

  void recycle();
}
