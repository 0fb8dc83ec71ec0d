/*
 * Mutable map from classes to handlers, filled through register. Registering the same class again
 * replaces the earlier handler.
 */
package unnamed;

import java.util.HashMap;

public final class ClassHandlerMap {
  public final HashMap handlers;

  public ClassHandlerMap(byte variant) {
    switch (variant) {
      case 2:
        this.handlers = new HashMap<>();
        break;
      default:
        this.handlers = new HashMap<>();
        new HashMap<>();
        break;
    }
  }

  public ClassHandlerMap(ClassHandlerSource source) {
    // The source argument is not read; the map always starts empty.
    this.handlers = new HashMap<>();
  }

  public void register(Class type, ClassHandler handler) {
    this.handlers.put(type, handler);
  }
}
