/*
 * Mutable holder grouping five File references with a ScopedHolder; it has no behavior of its own.
 */
package unnamed;

import java.io.File;

public final class FileLocations {
   public ScopedHolder scopedHolder;
   public File fileA;
   public File fileB;
   public File fileC;
   public File fileD;
   public File fileE;
}
