/* Replacement for Oracle's oracle.install.commons.bean.annotation.PropertyDef (not available). */
package oracle.install.commons.bean.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Gives a bean property (on its getter) the id by which it is set, see
 * {@link oracle.install.commons.util.Bean#setProperty}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PropertyDef {
  String value();
}
