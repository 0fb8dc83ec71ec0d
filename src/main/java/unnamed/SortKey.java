/*
 * Orders keys by major and then by minor. label and tag must be non-null, which getClass enforces,
 * but they take no part in the comparison.
 */
package unnamed;

public final class SortKey implements Comparable {
   public final int major;
   public final int minor;
   public final String label;
   public final String tag;

   public SortKey(int major, String label, int minor, String tag) {
      label.getClass();
      tag.getClass();
      this.major = major;
      this.minor = minor;
      this.label = label;
      this.tag = tag;
   }

   @Override
   public final int compareTo(Object other) {
      SortKey key = (SortKey) other;
      key.getClass();
      // For example, keys (2,5) and (2,3) tie on major and then differ by 2 on minor, so the first
      // sorts after the second.
      int difference = this.major - key.major;
      if (difference == 0) {
         return this.minor - key.minor;
      }
      return difference;
   }
}
