/*
 * An unchecked exception type that adds nothing beyond a fixed serialVersionUID.
 */
package unnamed;

public class AppRuntimeException extends RuntimeException {

    private static final long serialVersionUID = -6298857009889503852L;

}
