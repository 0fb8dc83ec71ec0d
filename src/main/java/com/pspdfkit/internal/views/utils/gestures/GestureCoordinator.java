/*
 * Routes a stream of touch events to receivers registered per gesture kind, using an Android
 * GestureDetector to recognise taps, double taps, scrolls and long presses. On each down event,
 * the inner listener builds a list for every registered gesture of the receivers that say they are
 * interested, in the provider's order. Later callbacks offer the gesture along that list until one
 * receiver handles it. A receiver that refuses interception on down becomes the exclusive
 * receiver, and it alone gets that touch sequence's up, cancel and gesture callbacks. Raw up and
 * cancel events reach receivers before the detector sees them.
 */
package com.pspdfkit.internal.views.utils.gestures;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GestureCoordinator {
    /**
     * Set during onDown to the first bare receiver that disallows interception, or null when none
     * does; while set, up and cancel go only to it.
     */
    private GestureReceiver exclusiveReceiver;
    private final GestureDetector gestureDetector;
    /**
     * One provider per gesture; registering again for the same gesture replaces the earlier
     * provider.
     */
    private final Map<Gesture, GestureReceiverProvider> coordinatedGestureReceivers;
    /**
     * Per gesture, the receivers chosen at the last down event, in provider order; the listener's
     * callbacks shrink or clear these lists as the gesture resolves.
     */
    private final Map<Gesture, List<GestureReceiver>> interestedGestureReceivers;
    /**
     * Union of every provider's receivers, so a receiver listed under several gestures gets each
     * raw event only once. Iteration follows HashSet order, not provider order.
     */
    private final Set<GestureReceiver> bareEventReceivers = new HashSet<>();
    /**
     * True from the moment a receiver consumes a long press until the next down event or
     * resetLongPressState.
     */
    private boolean longPressConsumedInCurrentGesture = false;

    /**
     * These static accessors let the inner listener read and write private state; they return raw
     * types, so callers must cast.
     */
    public static Set getBareEventReceivers(GestureCoordinator coordinator) {
        return coordinator.bareEventReceivers;
    }

    public static GestureReceiver getExclusiveReceiver(GestureCoordinator coordinator) {
        return coordinator.exclusiveReceiver;
    }

    public static Map getInterestedGestureReceivers(GestureCoordinator coordinator) {
        return coordinator.interestedGestureReceivers;
    }

    public static Map getCoordinatedGestureReceivers(GestureCoordinator coordinator) {
        return coordinator.coordinatedGestureReceivers;
    }

    public static void setExclusiveReceiver(GestureCoordinator coordinator, GestureReceiver exclusiveReceiver) {
        coordinator.exclusiveReceiver = exclusiveReceiver;
    }

    public static void setLongPressConsumedInCurrentGesture(GestureCoordinator coordinator, boolean longPressConsumedInCurrentGesture) {
        coordinator.longPressConsumedInCurrentGesture = longPressConsumedInCurrentGesture;
    }

    public GestureCoordinator(Context context) {
        this(context, null);
    }

    public GestureCoordinator(Context context, Handler handler) {
        // The listener is an inner instance, so its callbacks work on this coordinator's maps.
        // Long press is enabled explicitly because onLongPress is what sets the consumed flag.
        this.gestureDetector = new GestureDetector(context, this.new InternalGestureListener(), handler);
        this.gestureDetector.setIsLongpressEnabled(true);
        this.coordinatedGestureReceivers = new HashMap();
        this.interestedGestureReceivers = new HashMap();
        Gesture[] gestures = Gesture.values();
        int length = gestures.length;

        // Pre-fill an empty list for every gesture so the listener can get and iterate without
        // null checks, even for gestures that have no provider.
        for(int i = 0; i < length; ++i) {
            Gesture gesture = gestures[i];
            this.interestedGestureReceivers.put(gesture, new ArrayList());
        }

    }

    private void updateBareEventReceivers() {
        // Rebuilt from scratch, so receivers belonging to a replaced provider drop out.
        this.bareEventReceivers.clear();
        Iterator iterator = this.coordinatedGestureReceivers.values().iterator();

        while(iterator.hasNext()) {
            GestureReceiverProvider provider = (GestureReceiverProvider)iterator.next();
            this.bareEventReceivers.addAll(provider.getOrderedGestureReceivers());
        }

    }

    public boolean isLongPressConsumedInCurrentGesture() {
        return this.longPressConsumedInCurrentGesture;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        GestureReceiver receiver;
        Iterator iterator;
        // The detector's listener interface has no up or cancel callback, so both are delivered
        // here, before the detector processes the event.
        if (action == MotionEvent.ACTION_UP) {
            if (this.exclusiveReceiver != null) {
                this.exclusiveReceiver.onUp(event);
            } else {
                iterator = this.bareEventReceivers.iterator();

                while(iterator.hasNext()) {
                    receiver = (GestureReceiver)iterator.next();
                    receiver.onUp(event);
                }
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            if (this.exclusiveReceiver != null) {
                this.exclusiveReceiver.onCancel(event);
            } else {
                iterator = this.bareEventReceivers.iterator();

                while(iterator.hasNext()) {
                    receiver = (GestureReceiver)iterator.next();
                    receiver.onCancel(event);
                }
            }
        }

        // The detector's result, which includes what onDown returned, is what the caller sees.
        return this.gestureDetector.onTouchEvent(event);
    }

    public void resetLongPressState() {
        this.longPressConsumedInCurrentGesture = false;
    }

    /**
     * The bare set updates at once, but interested lists are rebuilt only at the next down event,
     * so a sequence already in progress keeps its old receivers.
     */
    public void setGestureReceivers(Gesture gesture, GestureReceiverProvider provider) {
        this.coordinatedGestureReceivers.put(gesture, provider);
        this.updateBareEventReceivers();
    }

    public void setOrderedGestureReceivers(Gesture gesture, GestureReceiver... receivers) {
        // The order of the receivers given here is the order in which each callback offers the
        // gesture.
        this.setGestureReceivers(gesture, new GestureReceiverProvider.OrderedGestureReceiverProvider(receivers));
    }

    public class InternalGestureListener extends GestureDetector.SimpleOnGestureListener {
        public InternalGestureListener() {
        }

        /**
         * The first receiver, in provider order, whose onTap returns true wins, and later ones are
         * not asked. The list is emptied either way, so a tap is offered at most once per down
         * event.
         */
        public boolean onSingleTapConfirmed(MotionEvent event) {
            boolean handled = false;
            Iterator iterator = ((List)GestureCoordinator.getInterestedGestureReceivers(GestureCoordinator.this).get(Gesture.Tap)).iterator();

            while(iterator.hasNext()) {
                GestureReceiver gestureReceiver = (GestureReceiver)iterator.next();
                handled = gestureReceiver.onTap(event);
                if (handled) {
                    break;
                }
            }

            ((List)GestureCoordinator.getInterestedGestureReceivers(GestureCoordinator.this).get(Gesture.Tap)).clear();
            return handled;
        }

        /**
         * Same first-true-wins rule as taps, and the list is again emptied afterwards.
         */
        public boolean onDoubleTap(MotionEvent event) {
            boolean handled = false;
            Iterator iterator = ((List)GestureCoordinator.getInterestedGestureReceivers(GestureCoordinator.this).get(Gesture.DoubleTap)).iterator();

            while(iterator.hasNext()) {
                GestureReceiver gestureReceiver = (GestureReceiver)iterator.next();
                handled = gestureReceiver.onDoubleTap(event);
                if (handled) {
                    break;
                }
            }

            ((List)GestureCoordinator.getInterestedGestureReceivers(GestureCoordinator.this).get(Gesture.DoubleTap)).clear();
            return handled;
        }

        /**
         * Example: the list is [A, B, C]. A declines and is removed, then B accepts, so the list
         * [B, C] is cut to [B]. Every later scroll in this sequence goes to B alone.
         */
        public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
            Iterator iterator = ((List)GestureCoordinator.getInterestedGestureReceivers(GestureCoordinator.this).get(Gesture.Scroll)).iterator();

            while(iterator.hasNext()) {
                GestureReceiver gestureReceiver = (GestureReceiver)iterator.next();
                if (gestureReceiver.onScroll(event1, event2, distanceX, distanceY)) {
                    List<GestureReceiver> scrollReceivers = (List<GestureReceiver>)GestureCoordinator.getInterestedGestureReceivers(GestureCoordinator.this).get(Gesture.Scroll);
                    // Clearing the list while its iterator is live works only because the method
                    // returns right after.
                    if (scrollReceivers.size() > 1) {
                        scrollReceivers.clear();
                        scrollReceivers.add(gestureReceiver);
                    }

                    return true;
                }

                // A receiver that declines is not asked again in this sequence. If all decline,
                // the list ends empty and later scroll callbacks return false.
                iterator.remove();
            }

            return false;
        }

        /**
         * Each down starts a fresh sequence: the consumed flag and the exclusive receiver are
         * reset, and then every coordinated gesture's interested list is rebuilt.
         */
        public boolean onDown(MotionEvent event) {
            GestureCoordinator.setLongPressConsumedInCurrentGesture(GestureCoordinator.this, false);
            GestureCoordinator.setExclusiveReceiver(GestureCoordinator.this, null);
            Iterator iterator = GestureCoordinator.getBareEventReceivers(GestureCoordinator.this).iterator();

            // A receiver that disallows interception takes the whole gesture for itself.
            while(iterator.hasNext()) {
                // The first match in HashSet order wins, so with several refusing receivers the
                // winner does not follow provider order.
                GestureReceiver gestureReceiver = (GestureReceiver)iterator.next();
                if (gestureReceiver.isDisallowInterceptGesture(event)) {
                    GestureCoordinator.setExclusiveReceiver(GestureCoordinator.this, gestureReceiver);
                    break;
                }
            }

            if (GestureCoordinator.getExclusiveReceiver(GestureCoordinator.this) != null) {
                boolean gestureExecuted = false;
                // Only the exclusive receiver is told about the down event.
                GestureCoordinator.getExclusiveReceiver(GestureCoordinator.this).onDown(event);
                iterator = GestureCoordinator.getCoordinatedGestureReceivers(GestureCoordinator.this).keySet().iterator();

                while(iterator.hasNext()) {
                    Gesture gesture = (Gesture)iterator.next();
                    List<GestureReceiver> gestureReceivers = (List<GestureReceiver>)GestureCoordinator.getInterestedGestureReceivers(GestureCoordinator.this).get(gesture);
                    gestureReceivers.clear();
                    GestureReceiverProvider provider = (GestureReceiverProvider)GestureCoordinator.getCoordinatedGestureReceivers(GestureCoordinator.this).get(gesture);
                    // A gesture gets the exclusive receiver only if its own provider lists it and
                    // it is interested; otherwise that gesture's list stays empty for this
                    // sequence.
                    if (provider.getOrderedGestureReceivers().contains(GestureCoordinator.getExclusiveReceiver(GestureCoordinator.this)) && GestureCoordinator.getExclusiveReceiver(GestureCoordinator.this).isInterestedInGesture(gesture, event)) {
                        gestureReceivers.add(GestureCoordinator.getExclusiveReceiver(GestureCoordinator.this));
                        gestureExecuted = true;
                    }
                }

                // False when no gesture has the exclusive receiver, and that false flows back
                // through onTouchEvent as an unhandled down.
                return gestureExecuted;
            } else {
                Iterator iter = GestureCoordinator.getBareEventReceivers(GestureCoordinator.this).iterator();

                while(iter.hasNext()) {
                    GestureReceiver gestureReceiver = (GestureReceiver)iter.next();
                    // With no exclusive receiver, every bare receiver sees the down event,
                    // interested or not.
                    gestureReceiver.onDown(event);
                }

                boolean gestureExecuted = false;
                iter = GestureCoordinator.getCoordinatedGestureReceivers(GestureCoordinator.this).keySet().iterator();

                while(iter.hasNext()) {
                    Gesture gesture = (Gesture)iter.next();
                    List<GestureReceiver> gestureReceivers = (List<GestureReceiver>)GestureCoordinator.getInterestedGestureReceivers(GestureCoordinator.this).get(gesture);
                    gestureReceivers.clear();
                    GestureReceiverProvider provider = (GestureReceiverProvider)GestureCoordinator.getCoordinatedGestureReceivers(GestureCoordinator.this).get(gesture);
                    // Interested receivers are kept in provider order, which later decides who is
                    // offered the gesture first.
                    Iterator receiverIterator = provider.getOrderedGestureReceivers().iterator();

                    while(receiverIterator.hasNext()) {
                        GestureReceiver gestureReceiver = (GestureReceiver)receiverIterator.next();
                        if (gestureReceiver.isInterestedInGesture(gesture, event)) {
                            gestureReceivers.add(gestureReceiver);
                            gestureExecuted = true;
                        }
                    }
                }

                return gestureExecuted;
            }
        }

        public void onLongPress(MotionEvent event) {
            // The count is read once; nothing in the loop changes the list.
            int count = ((List)GestureCoordinator.getInterestedGestureReceivers(GestureCoordinator.this).get(Gesture.LongPress)).size();

            for(int i = 0; i < count; ++i) {
                // Example: the list is [A, B, C]. A returns false and B returns true, so the flag
                // is set and A and C get onCancel, including A, which was asked before B.
                if (((GestureReceiver)((List)GestureCoordinator.getInterestedGestureReceivers(GestureCoordinator.this).get(Gesture.LongPress)).get(i)).onLongPress(event)) {
                    GestureCoordinator.setLongPressConsumedInCurrentGesture(GestureCoordinator.this, true);

                    for(int j = 0; j < count; ++j) {
                        if (j != i) {
                            ((GestureReceiver)((List)GestureCoordinator.getInterestedGestureReceivers(GestureCoordinator.this).get(Gesture.LongPress)).get(j)).onCancel(event);
                        }
                    }

                    return;
                }
            }

        }
    }
}
