package com.pspdfkit.internal.views.utils.gestures;

/** The gestures that the gesture coordinator hands to its receivers. */
public enum Gesture {
    Tap,
    DoubleTap,
    LongPress,
    Scroll
}
