/*
 * Compares two keyed entries by an int key that the selector derives from each entry's key, boxed
 * and compared with compareTo. Symbols 0 and 1 sort ascending; 2 and any other value swap the
 * operands, giving descending order. For keys 3 and 5 the result is negative ascending and
 * positive descending.
 */
package unnamed;

import java.util.Comparator;

public final class KeyComparator implements Comparator {
  public final byte symbol;
  public final KeySelector f;

  public KeyComparator(KeySelector f, byte symbol) {
    this.symbol = symbol;
    this.f = f;
  }

  @Override
  public final int compare(Object first, Object second) {
    int left;
    int right;
    switch (this.symbol) {
      case 0:
        // The ints are boxed to Integer for the compareTo call.
        left = this.f.selectKey(((KeyedEntry) first).getKey());
        right = this.f.selectKey(((KeyedEntry) second).getKey());

        return ((Comparable) left).compareTo(right);
      case 1:
        left = this.f.selectKey(((KeyedEntry) first).getKey());
        right = this.f.selectKey(((KeyedEntry) second).getKey());

        return ((Comparable) left).compareTo(right);
      case 2:
        left = this.f.selectKey(((KeyedEntry) second).getKey());
        right = this.f.selectKey(((KeyedEntry) first).getKey());

        return ((Comparable) left).compareTo(right);
      default:
        left = this.f.selectKey(((KeyedEntry) second).getKey());
        right = this.f.selectKey(((KeyedEntry) first).getKey());

        return ((Comparable) left).compareTo(right);
    }
  }
}
