/*
 * Adapts a wrapped Function1 into a differently shaped Function1, with kind choosing one of six
 * adaptations: dispatching a Boolean, unwrapping a GestureNode, recording an absoluteOffset
 * property, tracking a returned snapshot's id, passing a Long through, or wrapping a SwipeEvent in
 * a SwipeDismissState. Kinds other than 0 to 4 take the last branch.
 */
package unnamed;

import com.pspdfkit.jetpack.compose.interactors.DefaultListeners;

public final class ListenerMapper implements Function1 {
   public final byte kind;
   public final Function1 delegate;

   public ListenerMapper(Function1 delegate, byte kind) {
      this.kind = kind;
      this.delegate = delegate;
   }

   @Override
   public final Object invoke(Object input) {
      byte kind = this.kind;
      Function1 delegate = this.delegate;
      switch (kind) {
         case 0:
            return DefaultListeners.dispatch(delegate, (Boolean) input);
         case 1: {
            ValueProvider2 provider = (ValueProvider2) input;
            Boolean result;
            // Inputs that are not a GestureNode are logged and yield null instead of throwing.
            if (provider instanceof GestureNode) {
               result = (Boolean) delegate.invoke(((GestureNode) provider).node);
            } else {
               AnnotationErrorLogger.logError("Node is not a GestureNode instance");
               result = null;
            }
            return result;
         }
         case 2: {
            PropertyBuilder builder = (PropertyBuilder) input;
            builder.name = "absoluteOffset";
            builder.semantics.set(delegate, "offset");
            return Unit.INSTANCE;
         }
         case 3: {
            StateSnapshot result = (StateSnapshot) delegate.invoke((StateRecord) input);
            // current is replaced with the result of add while holding Listeners.lock, so the read
            // and replace happen as one step for every caller using that lock.
            synchronized (Listeners.lock) {
               Listeners.current = Listeners.current.add(result.getId());
            }
            return result;
         }
         case 4: {
            Long value = (Long) input;
            // getClass makes a null input throw a NullPointerException before the delegate runs.
            value.getClass();
            return delegate.invoke(value);
         }
         default: {
            SwipeEvent event = (SwipeEvent) input;
            return new SwipeDismissState(event, delegate);
         }
      }
   }
}
