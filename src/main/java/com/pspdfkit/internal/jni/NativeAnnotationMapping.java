/*
 * Pairs two NativeAnnotation references that are fixed at construction and exposed read-only
 * through getters; toString prints both.
 */
package com.pspdfkit.internal.jni;

public final class NativeAnnotationMapping {

    final NativeAnnotation mFirst;

    final NativeAnnotation mSecond;

    public NativeAnnotationMapping(
            NativeAnnotation First,
            NativeAnnotation Second) {
        this.mFirst = First;
        this.mSecond = Second;
    }

    public NativeAnnotation getFirst() {
        return mFirst;
    }

    public NativeAnnotation getSecond() {
        return mSecond;
    }

    @Override
    public String toString() {
        // Null fields print as the text null, because string concatenation converts them without
        // throwing.
        return "NativeAnnotationMapping{" +
                "mFirst=" + mFirst +
                "," + "mSecond=" + mSecond +
        "}";
    }
}
