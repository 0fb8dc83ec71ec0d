/*
 * Single-method interface that maps one float value to another.
 */
package unnamed;

public interface FloatTransform {
  float transform(float value);
}
