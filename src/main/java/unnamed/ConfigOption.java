package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

/**
 * Defines a configuration option that has a key, a default value, and a callback that writes the
 * key and a value into a {@link MessageDigest}.
 *
 * <p>Options are managed in maps, so #hashCode and #equals are based on the unique key.
 *
 * @param <T> The type of the data that will be provided to the
 *            {@link unnamed.ConfigOption.DigestUpdater}.
 */
public final class ConfigOption<T> {
  /**
   * Casting this to any T works because it never reads its arguments.
   */
  public static final DigestUpdater<Object> NO_OP_UPDATER =
      new DigestUpdater<Object>() {
        @Override
        public void update(
            @NonNull byte[] keyBytes,
            @NonNull Object value,
            @NonNull MessageDigest messageDigest) {
          // Do nothing.
        }
      };

  public final String key;
  public final T value;
  public final DigestUpdater<T> updater;

  /**
   * Cached lazily. Two threads may both compute it, yet the bytes are equal; volatile makes the
   * stored array visible to other threads.
   */
  public volatile byte[] keyBytes;

  @NonNull
  public static <T> ConfigOption<T> createOption(
      @NonNull String key, @Nullable T value, @NonNull DigestUpdater<T> updater) {
    return new ConfigOption<>(key, value, updater);
  }

  /**
   * Returns an empty type safe no op DigestUpdater for any options that just use keys and don't
   * update on key collision.
   *
   * @param <T> The data type (unused but present for convenience so the caller doesn't have to
   *            cast).
   */
  @NonNull
  public static <T> DigestUpdater<T> noOpUpdater() {
    return (DigestUpdater<T>) NO_OP_UPDATER;
  }

  /**
   * Returns a ConfigOption for the given id with no default value and no-op updater.
   *
   * @param key A unique non-empty id that identifies the option uniquely.
   * @param <T> The data type (unused but present for convenience so the caller doesn't have to
   *            cast).
   * @see #createOption(String, Object, DigestUpdater)
   */
  @NonNull
  public static <T> ConfigOption<T> keyOnly(@NonNull String key) {
    // The value is null, so getValue() returns null for key-only options.
    return new ConfigOption<>(key, /*value=*/ null, ConfigOption.<T>noOpUpdater());
  }

  /**
   * Returns a new ConfigOption with the given id, default value, and no-op updater.
   *
   * @param key   A unique non-empty id that identifies the option uniquely.
   * @param value A default value to load when no other value is available.
   * @param <T>   The data type (unused but present for convenience so the caller doesn't have to
   *              cast).
   * @see #keyOnly(String)
   * @see #createOption(String, Object, DigestUpdater)
   */
  @NonNull
  public static <T> ConfigOption<T> withDefault(@NonNull String key, @NonNull T value) {
    return new ConfigOption<>(key, value, ConfigOption.<T>noOpUpdater());
  }

  /**
   * Constructor.
   *
   * <p>key a unique non-empty id that identifies the option uniquely
   *
   * @param value   a default value to load when no other value is available (may be {@code null})
   * @param updater a non-{@code null} callback that writes the key and a value into a digest
   */
  public ConfigOption(
      @NonNull String key, @Nullable T value, @NonNull DigestUpdater<T> updater) {
    this.key = Preconditions.checkNotEmpty(key);
    this.value = value;
    this.updater = Preconditions.checkNotNull(updater);
  }

  /**
   * Returns the default value (may be {@code null}).
   */
  @Nullable
  public T getValue() {
    return value;
  }

  @NonNull
  public final byte[] getKeyBytes() {
    if (keyBytes == null) {
      keyBytes = key.getBytes(Key.CHARSET);
    }
    return keyBytes;
  }

  @Override
  public boolean equals(Object o) {
    // Only the key counts: options with equal keys and different values or updaters are equal, so
    // a map holds one per key.
    if (o instanceof ConfigOption) {
      ConfigOption<?> other = (ConfigOption<?>) o;
      return key.equals(other.key);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return key.hashCode();
  }

  @Override
  public String toString() {
    return "Option{"
        + "key='"
        + key
        + '\''
        + '}';
  }

  /**
   * Digests the value passed in, not the stored default, together with the cached key bytes.
   */
  public void update(@NonNull T value, @NonNull MessageDigest md) {
    updater.update(getKeyBytes(), value, md);
  }

  /**
   * Writes an option's key bytes and value into a {@link MessageDigest}.
   */
  public interface DigestUpdater<T> {
    void update(@NonNull byte[] keyBytes, @NonNull T value, @NonNull MessageDigest messageDigest);
  }
}
