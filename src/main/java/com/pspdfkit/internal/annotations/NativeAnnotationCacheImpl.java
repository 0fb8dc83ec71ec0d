/*
 * Keeps native annotations in a size-bounded LRU cache keyed by a long identifier.
 * putNativeAnnotation wraps an annotation in a NativeAnnotationHolderImpl that points back at this
 * cache and the manager, stores the annotation under the holder's identifier, and returns the
 * holder. Later get and remove calls use that holder to find the entry. Holders of any other type
 * are reported as errors and cannot reach cached entries through get.
 */
package com.pspdfkit.internal.annotations;

import com.pspdfkit.internal.jni.NativeAnnotation;
import com.pspdfkit.internal.jni.NativeAnnotationManager;

import unnamed.AnnotationErrorLogger;
import androidx.collection.LruCache;

final class NativeAnnotationCacheImpl implements NativeAnnotationCache {
    private final LruCache cache;

    public NativeAnnotationCacheImpl(int maxSize) {
        // maxSize bounds the cache; past it, the least recently used entries are evicted, and get
        // then returns null for them.
        this.cache = new LruCache(maxSize);
    }

    /**
     * Any other holder type is reported and mapped to 0.
     */
    private final long getCacheIdentifier(NativeAnnotationHolder nativeAnnotationHolder) {
        if (nativeAnnotationHolder instanceof NativeAnnotationHolderImpl) {
            return ((NativeAnnotationHolderImpl) nativeAnnotationHolder).getNativeAnnotationIdentifier();
        }
        AnnotationErrorLogger.reportError("Unsupported implementation for NativeAnnotationHolder.");
        return 0;
    }

    @Override // com.pspdfkit.internal.annotations.NativeAnnotationCache
    public void clear() {
        this.cache.evictAll();
    }

    @Override // com.pspdfkit.internal.annotations.NativeAnnotationCache
    public NativeAnnotation getNativeAnnotation(NativeAnnotationHolder nativeAnnotationHolder) {
        // The type is checked here before getCacheIdentifier is called, so an unsupported holder
        // yields null without a lookup.
        if (nativeAnnotationHolder instanceof NativeAnnotationHolderImpl) {
            return (NativeAnnotation) this.cache.get(getCacheIdentifier(nativeAnnotationHolder));
        }
        AnnotationErrorLogger.reportError("Unsupported implementation for NativeAnnotationHolder.");
        return null;
    }

    @Override // com.pspdfkit.internal.annotations.NativeAnnotationCache
    public int getSize() {
        return this.cache.size();
    }

    @Override // com.pspdfkit.internal.annotations.NativeAnnotationCache
    public NativeAnnotationHolder putNativeAnnotation(NativeAnnotation nativeAnnotation, NativeAnnotationManager nativeAnnotationManager) {
        NativeAnnotationHolderImpl nativeAnnotationHolderImpl = new NativeAnnotationHolderImpl(this, nativeAnnotationManager, nativeAnnotation);
        // A holder whose identifier is already cached replaces the stored annotation.
        this.cache.put(nativeAnnotationHolderImpl.getNativeAnnotationIdentifier(), nativeAnnotation);
        return nativeAnnotationHolderImpl;
    }

    @Override // com.pspdfkit.internal.annotations.NativeAnnotationCache
    public void removeNativeAnnotation(NativeAnnotationHolder nativeAnnotationHolder) {
        this.cache.remove(getCacheIdentifier(nativeAnnotationHolder));
    }
}
