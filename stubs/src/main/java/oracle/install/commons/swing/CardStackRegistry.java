/* Replacement for Oracle's oracle.install.commons.swing.CardStackRegistry (not available). */
package oracle.install.commons.swing;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The card stacks shared by id; the flow engine shows "oracle.install.commons.flow.jewt.cardstack" below
 * its pages.
 */
public final class CardStackRegistry {
  private static final Map<String, CardStack> stacks = new ConcurrentHashMap<>();

  private CardStackRegistry() {
  }

  /** Returns the stack of that id, made on first use. */
  public static CardStack getCardStack(String id) {
    return stacks.computeIfAbsent(id, key -> new CardStack());
  }
}
