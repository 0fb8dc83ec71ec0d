/*
 * Marker object carrying an optional cancellation cause; the shared CANCELLED and CLOSED instances
 * have no cause, and both stay null when DebugFlags.enabled is set.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class ClosedToken {
   public static ClosedToken CANCELLED;
   public static ClosedToken CLOSED;
   public final Throwable cause;

   static {
      if(DebugFlags.enabled) {
         CANCELLED = null;
         CLOSED = null;
      } else {
         CANCELLED = new ClosedToken(null);
         CLOSED = new ClosedToken(null);
      }
   }

   public ClosedToken(CancellationException cause) {
      this.cause = cause;
   }
}
