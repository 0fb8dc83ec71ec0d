/*
 * Stateless float value: all instances are equal to one another and share the hash of 0.16F.
 */
package unnamed;

public final class FixedFloatValue implements FloatValue {
  @Override
  public final boolean equals(Object other) {
    return this == other ? true : other instanceof FixedFloatValue;
  }

  @Override
  public final int hashCode() {
    return Float.hashCode(0.16F);
  }
}
