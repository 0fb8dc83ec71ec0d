package com.pspdfkit.internal.annotations;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.jni.NativeAnnotation;
import com.pspdfkit.internal.jni.NativeAnnotationManager;

/**
 * The annotation provider's cache of the engine's annotations: each one is put in once a document's
 * annotation is joined to it, and found again through the holder that the annotation keeps.
 */
public interface NativeAnnotationCache {
    void clear();

    @Nullable
    NativeAnnotation getNativeAnnotation(@NonNull NativeAnnotationHolder nativeAnnotationHolder);

    int getSize();

    @NonNull
    NativeAnnotationHolder putNativeAnnotation(@NonNull NativeAnnotation nativeAnnotation, @NonNull NativeAnnotationManager nativeAnnotationManager);

    void removeNativeAnnotation(@NonNull NativeAnnotationHolder nativeAnnotationHolder);
}
