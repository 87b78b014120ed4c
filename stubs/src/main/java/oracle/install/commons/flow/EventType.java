/* Replacement for Oracle's oracle.install.commons.flow.EventType (not available). */
package oracle.install.commons.flow;

/**
 * View events: INIT once before first display, LOAD each time shown, UNLOAD each time left.
 */
public enum EventType {
  INIT, LOAD, UNLOAD
}
