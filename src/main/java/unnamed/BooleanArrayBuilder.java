/*
 * Collects booleans in a growable array: ensureCapacity enlarges the storage, size counts the
 * filled slots, and build returns a trimmed copy of exactly size elements.
 */
package unnamed;

import java.util.Arrays;

public final class BooleanArrayBuilder extends ArrayAccumulator {
   public boolean[] values;
   public int size;

   @Override
   public final Object build() {
      return Arrays.copyOf(this.values, this.size);
   }

   @Override
   public final void ensureCapacity(int required) {
      boolean[] values = this.values;
      if (values.length < required) {
         int doubled = values.length * 2;
         // Grows to the larger of twice the old length and required. For example, length 4 with
         // required 5 gives 8, and with required 20 gives 20.
         this.values = Arrays.copyOf(values, required < doubled ? doubled : required);
      }
   }

   @Override
   public final int count() {
      return this.size;
   }
}
