package com.pspdfkit.listeners.scrolling;

/** Whether the document is still, dragged by a finger, or settling after a fling. */
public enum ScrollState {
    IDLE, DRAGGED, SETTLING
}
