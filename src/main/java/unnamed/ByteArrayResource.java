/*
 * Wraps a non-null byte array as a Glide resource whose reported size is the array length in
 * bytes.
 */
package unnamed;

import android.support.annotation.NonNull;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

public class ByteArrayResource implements Resource<byte[]> {
  public final byte[] data;

  public ByteArrayResource(byte[] data) {
    this.data = Preconditions.checkNotNull(data);
  }

  @NonNull
  @Override
  public Class<byte[]> getResourceClass() {
    return byte[].class;
  }

  @NonNull
  @Override
  public byte[] get() {
    return data;
  }

  @Override
  public int getSize() {
    return data.length;
  }

  /**
   * The array is neither pooled nor cleared, so it stays readable through data after recycling.
   */
  @Override
  public void recycle() {
    // Do nothing.
  }
}
