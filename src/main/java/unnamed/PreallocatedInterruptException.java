/*
 * An IOException with the message "Interrupted", plus one shared instance whose printStackTrace
 * throws IllegalAccessError instead of printing.
 */
package unnamed;

import java.io.IOException;

public class PreallocatedInterruptException extends IOException {
    public PreallocatedInterruptException() {
        super("Interrupted");
    }

    public static final PreallocatedInterruptException INSTANCE = new PreallocatedInterruptException() {
        @Override
        public void printStackTrace() {
            throw new IllegalAccessError("Stack is ignored for signal");
        }
    };
}
