/*
 * Base for Scoped types whose ContextBase is always constructed with null.
 */
package unnamed;

public abstract class ScopedBase extends ContextBase implements Scoped {
  protected ScopedBase() {
    super(null);
  }
}
