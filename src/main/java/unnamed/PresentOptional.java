/*
 * Optional that always holds a value: isPresent is true, and get and orNull both return the stored
 * reference.
 */
package unnamed;

public final class PresentOptional extends Optional {
  public final Object value;

  public PresentOptional(Object reference) {
    this.value = reference;
  }

  @Override
  public final Object get() {
    return value;
  }

  @Override
  public final boolean isPresent() {
    return true;
  }

  @Override
  public final Object orNull() {
    return value;
  }

  @Override
  public final boolean equals(Object object) {
    // Equal only to another PresentOptional whose value is equal; any other object gives false.
    if (object instanceof PresentOptional) {
      PresentOptional other = (PresentOptional) object;
      return value.equals(other.value);
    }
    return false;
  }

  @Override
  public final int hashCode() {
    return 0x598df91c + value.hashCode();
  }

  @Override
  public final String toString() {
    // The capacity is 13, the length of "Optional.of(" plus ")", added to the value's text length,
    // so the builder needs no growth.
    return new StringBuilder(13 + String.valueOf(value).length())
        .append("Optional.of(")
        .append(value)
        .append(")")
        .toString();
  }

  private static final long serialVersionUID = 0;
}
