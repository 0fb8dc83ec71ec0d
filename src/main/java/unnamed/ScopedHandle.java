/*
 * Pairs a Handle with an integer index; both are fixed at construction.
 */
package unnamed;

public final class ScopedHandle {
   public final Handle owner;
   public final int index;

   public ScopedHandle(Handle owner, int index) {
      this.owner = owner;
      this.index = index;
   }
}
