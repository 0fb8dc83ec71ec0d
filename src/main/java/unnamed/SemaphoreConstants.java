/*
 * Holds tuning values and marker symbols for a segmented semaphore. The spin limit and segment
 * size are read through SystemProps.intProperty from the named kotlinx.coroutines properties,
 * passing 100 and 16 respectively. Four named symbols mark cell states.
 */
package unnamed;

public abstract class SemaphoreConstants {
   public static final int MAX_SPIN_CYCLES;
   public static final NamedSymbol PERMIT;
   public static final NamedSymbol TAKEN;
   public static final NamedSymbol BROKEN;
   public static final NamedSymbol CANCELLED;
   public static final int SEGMENT_SIZE;

   static {
      MAX_SPIN_CYCLES = SystemProps.intProperty(100, 12, "kotlinx.coroutines.semaphore.maxSpinCycles");
      PERMIT = new NamedSymbol("PERMIT", (byte) 3);
      TAKEN = new NamedSymbol("TAKEN", (byte) 3);
      BROKEN = new NamedSymbol("BROKEN", (byte) 3);
      CANCELLED = new NamedSymbol("CANCELLED", (byte) 3);
      SEGMENT_SIZE = SystemProps.intProperty(16, 12, "kotlinx.coroutines.semaphore.segmentSize");
   }
}
