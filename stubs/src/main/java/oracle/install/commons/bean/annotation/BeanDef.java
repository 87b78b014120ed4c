/* Replacement for Oracle's oracle.install.commons.bean.annotation.BeanDef (not available). */
package oracle.install.commons.bean.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names a {@link oracle.install.commons.util.Bean} class.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BeanDef {
  String value();
}
