/* Replacement for Oracle's oracle.install.commons.util.Bean (not available). */
package oracle.install.commons.util;

import java.lang.reflect.Method;

import oracle.install.commons.bean.annotation.PropertyDef;

/**
 * Base class of the settings beans. Their properties are named by the {@code @PropertyDef} ids of
 * their getters; {@link #setProperty} sets one from its text form (how the start binds arguments).
 */
public class Bean {
  /**
   * Sets the property whose getter carries {@code @PropertyDef(id)} through its setter ("set" + the
   * getter's name without "get"/"is"). The value is converted to the property's type: String, boolean
   * (null = true, as for a flag), int, or String[] (comma-separated). Returns false when this bean has
   * no such property; throws IllegalArgumentException when it can't be set.
   */
  public boolean setProperty(String id, String value) {
    for (Method getter : getClass().getMethods()) {
      PropertyDef def = getter.getAnnotation(PropertyDef.class);
      if (def != null && def.value().equals(id)) {
        Class<?> type = getter.getReturnType();
        String setter = "set" + getter.getName().replaceFirst("^(get|is)", "");
        try {
          getClass().getMethod(setter, type).invoke(this, convert(type, value));
          return true;
        } catch (ReflectiveOperationException e) {
          throw new IllegalArgumentException("Cannot set " + id + " through " + setter, e);
        }
      }
    }
    return false;
  }

  private static Object convert(Class<?> type, String value) {
    if (type == String.class) {
      return value;
    } else if (type == boolean.class || type == Boolean.class) {
      return value == null || Boolean.parseBoolean(value.trim());
    } else if (type == int.class || type == Integer.class) {
      return Integer.valueOf(value.trim());
    } else if (type == String[].class) {
      return value.trim().isEmpty() ? new String[0] : value.trim().split("\\s*,\\s*");
    }
    throw new IllegalArgumentException("Unsupported property type " + type.getName());
  }
}
