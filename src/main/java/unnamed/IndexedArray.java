/*
 * Holds an array of IndexEntry with position and mark both starting at -1 and dirty set to false.
 * The caller's varargs array is stored by reference.
 */
package unnamed;

public final class IndexedArray {
   public final IndexEntry[] elements;
   public int position;
   public int mark;
   public boolean dirty;

   public IndexedArray(IndexEntry... elements) {
      super();
      this.position = -1;
      this.mark = -1;
      this.elements = elements;
      this.dirty = false;
   }
}
