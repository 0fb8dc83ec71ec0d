package com.pspdfkit.internal.annotations;

import androidx.annotation.Nullable;

import com.pspdfkit.internal.jni.NativeAnnotation;

/** What an annotation keeps of its engine object: the way to find it (see {@link NativeAnnotationCache}). */
public interface NativeAnnotationHolder {
    /** The engine's object, or null once the engine no longer holds it. */
    @Nullable
    NativeAnnotation getNativeAnnotation();
}
