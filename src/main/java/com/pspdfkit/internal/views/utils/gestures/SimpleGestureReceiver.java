/*
 * Lets a receiver answer one gesture at a time instead of one interest query for all of them, and
 * lets several receivers sit where one is expected. A subclass overrides only the hooks it needs;
 * everything else says no, does nothing and consumes nothing. The nested group forwards the bare
 * events to every member, reports interest when any member has it, and offers each gesture to
 * members in list order until one consumes it.
 */
package com.pspdfkit.internal.views.utils.gestures;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * A gesture receiver that wants no gesture and handles none; subclasses override the gestures
 * they are interested in and handle.
 */
public abstract class SimpleGestureReceiver implements GestureReceiver {
    @Override
    public boolean isDisallowInterceptGesture(MotionEvent event) {
        return false;
    }

    /**
     * Final, so subclasses state interest only through the four per-gesture hooks below; the
     * default branch answers false.
     */
    @Override
    public final boolean isInterestedInGesture(Gesture gesture, MotionEvent event) {
        switch (gesture) {
            case Tap:
                return isInterestedInTap(event);
            case DoubleTap:
                return isInterestedInDoubleTap(event);
            case LongPress:
                return isInterestedInLongPress(event);
            case Scroll:
                return isInterestedInScroll(event);
            default:
                return false;
        }
    }

    public boolean isInterestedInTap(MotionEvent event) {
        return false;
    }

    public boolean isInterestedInDoubleTap(MotionEvent event) {
        return false;
    }

    public boolean isInterestedInLongPress(MotionEvent event) {
        return false;
    }

    public boolean isInterestedInScroll(MotionEvent event) {
        return false;
    }

    @Override
    public void onDown(MotionEvent event) {
    }

    @Override
    public void onUp(MotionEvent event) {
    }

    @Override
    public void onCancel(MotionEvent event) {
    }

    /**
     * Returning false leaves the gesture unconsumed, so a group containing this receiver offers it
     * to the next member.
     */
    @Override
    public boolean onTap(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onLongPress(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
        return false;
    }

    /**
     * Several receivers acting as one: each gets the bare events; a gesture goes to the first of
     * those interested in it (at the down) that handles it.
     */
    public static class OrderedGestureReceiverGroup implements GestureReceiver {
        private final List<GestureReceiver> receivers;

        public OrderedGestureReceiverGroup(List<GestureReceiver> receivers) {
            // The list is copied, so later changes to the caller's list do not change the group's
            // members or their order.
            this.receivers = new ArrayList<>(receivers);
        }

        @Override
        public boolean isDisallowInterceptGesture(MotionEvent event) {
            // Stops at the first member that claims the gesture; the members after it are not
            // asked.
            for (GestureReceiver receiver : receivers) {
                if (receiver.isDisallowInterceptGesture(event)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean isInterestedInGesture(Gesture gesture, MotionEvent event) {
            // The non-short-circuit |= asks every member, even after one has said yes. With A not
            // interested and B interested, both are queried and the result is true.
            boolean any = false;
            for (GestureReceiver receiver : receivers) {
                any |= receiver.isInterestedInGesture(gesture, event);
            }
            return any;
        }

        /**
         * Interest is checked again with the gesture's own event. An interested member whose
         * handler returns false lets the next one try. With A interested but returning false, B
         * interested and returning true, and C after them, B consumes the gesture and C is never
         * asked. The result is false only when no member consumed it.
         */
        private boolean dispatch(Gesture gesture, MotionEvent event, Predicate<GestureReceiver> handler) {
            for (GestureReceiver receiver : receivers) {
                if (receiver.isInterestedInGesture(gesture, event) && handler.test(receiver)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onDown(MotionEvent event) {
            // Bare events go to each member in list order, whether or not it was interested in any
            // gesture.
            for (GestureReceiver receiver : receivers) {
                receiver.onDown(event);
            }
        }

        @Override
        public void onUp(MotionEvent event) {
            for (GestureReceiver receiver : receivers) {
                receiver.onUp(event);
            }
        }

        @Override
        public void onCancel(MotionEvent event) {
            for (GestureReceiver receiver : receivers) {
                receiver.onCancel(event);
            }
        }

        @Override
        public boolean onTap(MotionEvent event) {
            return dispatch(Gesture.Tap, event, receiver -> receiver.onTap(event));
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            return dispatch(Gesture.DoubleTap, event, receiver -> receiver.onDoubleTap(event));
        }

        @Override
        public boolean onLongPress(MotionEvent event) {
            return dispatch(Gesture.LongPress, event, receiver -> receiver.onLongPress(event));
        }

        @Override
        public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
            // Interest in a scroll is judged on the first event, where the scroll began, not on
            // the latest one.
            return dispatch(Gesture.Scroll, event1, receiver -> receiver.onScroll(event1, event2, distanceX, distanceY));
        }
    }
}
