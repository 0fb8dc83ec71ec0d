/*
 * Immutable value for a relative quadratic path segment holding two offset pairs. It provides
 * value equality, a matching hash and a readable text form.
 */
package unnamed;

public final class RelativeQuadCurve extends PathSegment {
   public final float dx1;
   public final float dy1;
   public final float dx2;
   public final float dy2;

   public RelativeQuadCurve(float dx1, float dy1, float dx2, float dy2) {
      // The superclass receives the fixed value 1.
      super(1);
      this.dx1 = dx1;
      this.dy1 = dy1;
      this.dx2 = dx2;
      this.dy2 = dy2;
   }

   @Override
   public final boolean equals(Object other) {
      boolean result;
      check: {
         boolean equal = true;
         if (this != other) {
            if (other instanceof RelativeQuadCurve) {
               RelativeQuadCurve curve = (RelativeQuadCurve)other;
               // Float.compare treats NaN as equal to NaN and 0.0 as unequal to -0.0, the same
               // rules Float.hashCode follows.
               if (Float.compare(this.dx1, curve.dx1) == 0 && Float.compare(this.dy1, curve.dy1) == 0 && Float.compare(this.dx2, curve.dx2) == 0 && Float.compare(this.dy2, curve.dy2) == 0) {
                  result = equal;
                  break check;
               }
            }

            result = false;
         } else {
            result = true;
         }
      }

      return result;
   }

   @Override
   public final int hashCode() {
      // Folds the four floats with multiplier 31, starting with dx1 and adding dy2 last, so equal
      // fields give equal hashes.
      return Float.hashCode(this.dy2) + HashMixer.mixFloat(this.dx2, HashMixer.mixFloat(this.dy1, Float.hashCode(this.dx1) * 31, 31), 31);
   }

   @Override
   public final String toString() {
      // For offsets 1, 2, 3 and 4 this yields RelativeQuadTo(dx1=1.0, dy1=2.0, dx2=3.0, dy2=4.0).
      StringBuilder builder = new StringBuilder("RelativeQuadTo(dx1=");
      builder.append(this.dx1);
      builder.append(", dy1=");
      builder.append(this.dy1);
      builder.append(", dx2=");
      builder.append(this.dx2);
      builder.append(", dy2=");
      builder.append(this.dy2);
      builder.append(')');
      return builder.toString();
   }
}
