/*
 * Two-argument callback whose byte tag selects how to update an ek5 holder from a layout node. Tag
 * 0 attaches or creates the node's vx2 state using the holder's policy. Tag 1 stores a composition
 * context on that state. Any other tag gives the node an rx2 built from the state and the incoming
 * measure policy.
 */
package unnamed;

public final class StateMutationFunction implements a92 {
   public final byte variant;
   public final ek5 holder;

   public StateMutationFunction(ek5 holder, byte variant) {
      this.variant = variant;
      this.holder = holder;
   }

   @Override
   public final Object invoke(Object first, Object second) {
      byte kind = this.variant;
      o76 unit = o76.a;
      ek5 holder = this.holder;
      switch(kind) {
      case 0:
         hk5 slotReusePolicy = holder.a;
         hx2 layoutNode = (hx2)first;
         ek5 state = (ek5)second;
         vx2 existing = layoutNode.V;
         // Reuses a vx2 already cached on the node, so its state survives repeated calls; only the
         // first call creates one.
         if(existing == null) {
            existing = new vx2(layoutNode, slotReusePolicy);
            layoutNode.V = existing;
         }

         holder.b = existing;
         holder.a().h();
         vx2 current = holder.a();
         // Only a changed policy triggers i(false) and the hx2.W call; an equal policy skips both.
         if(current.q != slotReusePolicy) {
            current.q = slotReusePolicy;
            current.i(false);
            hx2.W(current.o, false, 7);
         }

         return unit;
      case 1:
         hx2 node = (hx2)first;
         po0 compositionContext = (po0)second;
         holder.a().p = compositionContext;
         return unit;
      default:
         hx2 target = (hx2)first;
         a92 measurePolicy = (a92)second;
         vx2 subcompose = holder.a();
         String errorMessage = subcompose.D;
         // The rx2 captures the current vx2 and its message D as they are at this moment.
         target.d0(new rx2(subcompose, measurePolicy, errorMessage));
         return unit;
      }
   }
}
