/*
 * Runtime-visible parameter annotation that names a query parameter and flags whether its value is
 * already encoded.
 */
package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface QueryParam2 {

    String value();
    boolean encoded() default false ;
}
