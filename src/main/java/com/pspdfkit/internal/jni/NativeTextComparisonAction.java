package com.pspdfkit.internal.jni;

/**
 * Type of action a diff represents.
 */
public enum NativeTextComparisonAction {
    /**
     * EQUAL operations carry unchanged text alongside DELETE and INSERT.
     */
    DELETE,
    INSERT,
    EQUAL;
}
