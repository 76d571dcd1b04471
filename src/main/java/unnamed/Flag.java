/*
 * Mutable holder for one boolean, set at construction and writable directly.
 */
package unnamed;

public class Flag {
    public boolean enabled;

    public Flag(boolean enabled) {
        this.enabled = enabled;
    }

}
