package com.pspdfkit.internal.views.utils.gestures;

import java.util.Arrays;
import java.util.List;

/** Gives the receivers of a gesture, in the order in which they are asked. */
public interface GestureReceiverProvider {
    List<GestureReceiver> getOrderedGestureReceivers();

    /** A fixed list of receivers. */
    class OrderedGestureReceiverProvider implements GestureReceiverProvider {
        private final List<GestureReceiver> receivers;

        public OrderedGestureReceiverProvider(GestureReceiver... receivers) {
            this.receivers = Arrays.asList(receivers);
        }

        @Override
        public List<GestureReceiver> getOrderedGestureReceivers() {
            return receivers;
        }
    }
}
