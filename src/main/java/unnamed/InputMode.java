/*
 * Lists the input modes: AUTO plus explicit TEXT, BYTE and NUMERIC.
 */
package unnamed;

public enum InputMode {
    AUTO,
    TEXT, BYTE, NUMERIC
}
