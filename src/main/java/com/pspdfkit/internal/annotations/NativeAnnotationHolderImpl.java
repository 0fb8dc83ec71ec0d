package com.pspdfkit.internal.annotations;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.jni.NativeAnnotation;
import com.pspdfkit.internal.jni.NativeAnnotationManager;

/**
 * The holder that {@link NativeAnnotationCacheImpl} hands out: it finds the engine's object in the
 * cache by its identifier, and, once the cache has let it go, among its page's annotations in the
 * engine, putting it back in the cache.
 */
final class NativeAnnotationHolderImpl implements NativeAnnotationHolder {
    @NonNull private final NativeAnnotationCache cache;
    @NonNull private final NativeAnnotationManager nativeAnnotationManager;
    private final long nativeAnnotationIdentifier;
    private final int pageIndex;

    NativeAnnotationHolderImpl(@NonNull NativeAnnotationCache cache, @NonNull NativeAnnotationManager nativeAnnotationManager, @NonNull NativeAnnotation nativeAnnotation) {
        this.cache = cache;
        this.nativeAnnotationManager = nativeAnnotationManager;
        this.nativeAnnotationIdentifier = nativeAnnotation.getIdentifier();
        this.pageIndex = nativeAnnotation.getPageIndex();
    }

    long getNativeAnnotationIdentifier() {
        return nativeAnnotationIdentifier;
    }

    @Nullable
    @Override
    public NativeAnnotation getNativeAnnotation() {
        NativeAnnotation nativeAnnotation = cache.getNativeAnnotation(this);
        if (nativeAnnotation != null) {
            return nativeAnnotation;
        }
        for (NativeAnnotation candidate : nativeAnnotationManager.getAnnotations(pageIndex)) {
            if (candidate.getIdentifier() == nativeAnnotationIdentifier) {
                cache.putNativeAnnotation(candidate, nativeAnnotationManager);
                return candidate;
            }
        }
        return null;
    }
}
