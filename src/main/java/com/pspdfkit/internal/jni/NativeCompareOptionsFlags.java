/*
 * Flags for comparing text: case, diacritics, smart search, regular expressions.
 */
package com.pspdfkit.internal.jni;

public enum NativeCompareOptionsFlags {
    CASE_INSENSITIVE, DIACRITIC_INSENSITIVE, SMART_SEARCH, REGULAR_EXPRESSION
}
