package com.pspdfkit.internal.views.utils.gestures;

import android.view.MotionEvent;

/**
 * Takes the gestures that a gesture coordinator hands it: first it says which it is interested in,
 * at each down; then it gets those, and the bare down, up and cancel events.
 */
public interface GestureReceiver {
    /** True to take the whole gesture that starts with this down, alone. */
    boolean isDisallowInterceptGesture(MotionEvent event);

    boolean isInterestedInGesture(Gesture gesture, MotionEvent event);

    void onDown(MotionEvent event);

    void onUp(MotionEvent event);

    void onCancel(MotionEvent event);

    boolean onTap(MotionEvent event);

    boolean onDoubleTap(MotionEvent event);

    boolean onLongPress(MotionEvent event);

    boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY);
}
