/*
 * Maps a CharSequence and an int offset to a new CharSequence.
 */
package unnamed;

public interface TextTransform {

    CharSequence transform(CharSequence s, int offset);

}
