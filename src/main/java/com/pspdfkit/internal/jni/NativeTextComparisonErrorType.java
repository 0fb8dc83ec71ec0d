package com.pspdfkit.internal.jni;

/**
 * Type of error during comparison.
 */
public enum NativeTextComparisonErrorType {
    /**
     * No error occurred.
     */
    NONE,
    /**
     * License is missing to use the feature.
     */
    MISSING_LICENSE,
    /**
     * Comparison failed.
     */
    COMPARISON_FAILED;
}
