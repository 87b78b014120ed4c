/* Replacement for Oracle's oracle.install.commons.util.exception.annotation.ErrorCodeCategory (not available). */
package oracle.install.commons.util.exception.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The category of an error-code enum: its message prefix (e.g. "DBT") and the bundle holding its texts.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ErrorCodeCategory {
  String type();

  String resourceBundle();

  String helpId() default "";

  String hintId() default "";
}
