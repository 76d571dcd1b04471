/*
 * Image decode-format choices: two ARGB 8888 options and one RGB 565 option.
 */
package unnamed;

/**
 * 解码格式
 */
public enum DecodeFormat {
  PREFER_ARGB_8888,
  @Deprecated
  PREFER_ARGB_8888_DISALLOW_HARDWARE,
  PREFER_RGB_565;

  /**
   * 默认设置为 {@link #PREFER_ARGB_8888_DISALLOW_HARDWARE} .
   */
  public static final DecodeFormat DEFAULT = PREFER_ARGB_8888_DISALLOW_HARDWARE;
}
