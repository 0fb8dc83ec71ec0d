package com.pspdfkit.internal.jni;

/**
 * Kind of change.
 */
public enum NativeTextComparisonChangeKind {
    /**
     * TEXT is the only constant, so every change set has kind TEXT.
     */
    TEXT;
}
