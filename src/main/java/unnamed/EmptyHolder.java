/*
 * Provides one shared Placeholder instance, created at class load.
 */
package unnamed;

public abstract class EmptyHolder {
  public static final Placeholder DEFAULT = new Placeholder();
}
