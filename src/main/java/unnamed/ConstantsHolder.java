/*
 * Holds a single int constant, set to zero in a static block.
 */
package unnamed;

public abstract class ConstantsHolder {
  public static final int DEFAULT_VALUE;

  static {
    DEFAULT_VALUE = 0;
    ConstantsHolder.class.getClassLoader();
  }
}
