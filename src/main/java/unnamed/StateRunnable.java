/*
 * Opens or closes a StatefulChannel when run, depending on kind: 0 opens and every other value
 * closes. Closing happens only from state 1 or 2; it calls performClose, sets state 3 and
 * dispatches a "close" event.
 */
package unnamed;

public final class StateRunnable implements Runnable {
   public final byte kind;
   public final StatefulChannel channel;

   public StateRunnable(StatefulChannel channel, byte kind) {
      this.kind = kind;
      this.channel = channel;
   }

   @Override
   public final void run() {
      byte kind = this.kind;
      StatefulChannel channel = this.channel;
      switch (kind) {
         case 0: {
            int state = channel.state;
            if (state == 3 || state == 0) {
               // Opening happens only from state 0 or 3. The state is set to 1 before performOpen,
               // so a run made during opening sees 1 and does not open again.
               channel.state = 1;
               channel.performOpen();
            }
            return;
         }
         default: {
            int state = channel.state;
            if (state == 1 || state == 2) {
               channel.performClose();
               channel.state = 3;
               channel.dispatchEvent("close");
            }
            return;
         }
      }
   }
}
