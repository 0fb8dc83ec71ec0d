/*
 * Holds two values in final fields and compares, hashes and prints by both components in order.
 */
package unnamed;

import java.io.Serializable;

/**
 * Generic pair of values.
 */
public final class Pair2 implements Serializable {
   public final Object first;
   public final Object second;

   public Pair2(Object first, Object second) {
      this.first = first;
      this.second = second;
   }

   @Override
   public final boolean equals(Object obj) {
      if(this == obj) {
         return true;
      }

      if(!(obj instanceof Pair2)) {
         return false;
      }

      Pair2 otherPair = (Pair2) obj;

      // Component equality is delegated to ConfigurationComparison.areEqual, so hashCode must stay
      // consistent with what that method treats as equal.
      if(!ConfigurationComparison.areEqual(first, otherPair.first)) {
         return false;
      }
      if(!ConfigurationComparison.areEqual(second, otherPair.second)) {
         return false;
      }
      return true;
   }

   @Override
   public final int hashCode() {
      Object objFrom = first;
      // Null components count as 0; e.g. first hashing to 2 and second to 5 gives 2 * 31 + 5 = 67,
      // while the swapped pair gives 5 * 31 + 2 = 157.
      int hash = (objFrom == null ? 0 : objFrom.hashCode()) * 31;
      Object objTo = second;
      return hash + (objTo == null ? 0 : objTo.hashCode());
   }

   @Override
   public final String toString() {
      return "(" + first + ", " + second + ")";
   }
}
