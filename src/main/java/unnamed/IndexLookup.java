/*
 * Adds to h95 one method that maps an int index to another int.
 */
package unnamed;

public interface IndexLookup extends h95 {
   int lookupIndex(int index);
}
