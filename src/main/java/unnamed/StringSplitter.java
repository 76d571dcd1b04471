/*
 * Semicolon shortcuts over the inherited split and join helpers, passing ';' with the given prefix
 * and trim flag.
 */
package unnamed;

public abstract class StringSplitter extends ResultParser {
    public static String[] splitSemicolon(String prefix, String text, boolean trim) {
        return split(prefix, text, ';', trim);
    }

    public static String joinSemicolon(String prefix, String text, boolean trim) {
        return join(prefix, text, ';', trim);
    }
}
