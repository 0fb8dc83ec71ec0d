/*
 * Holds one cached page bitmap with its allocation size and the render-config hash it was drawn
 * with. Lookups call isCompatible to decide whether the bitmap can be reused for a new request.
 */
package com.pspdfkit.internal.bitmaps;

import com.pspdfkit.internal.rendering.options.InternalPageRenderConfig;
import com.pspdfkit.internal.utilities.bitmap.ManagedBitmap;

final class CacheEntry {

    private final ManagedBitmap managedBitmap;
    private final int renderOptionsHash;
    private final int byteCount;

    public CacheEntry(ManagedBitmap managedBitmap, InternalPageRenderConfig renderConfig) {
        this.managedBitmap = managedBitmap;
        // Constructing an entry counts it as one holder of the managed bitmap.
        managedBitmap.incrementRefCount();
        // Allocation size can exceed the pixel data size when a bitmap is reused, so it reflects
        // the memory the entry really holds.
        this.byteCount = managedBitmap.getBitmap().getAllocationByteCount();
        this.renderOptionsHash = FullPageRenderCacheKt.calculateCacheHash(renderConfig);
    }

    public final int getByteCount() {
        return this.byteCount;
    }

    public final ManagedBitmap getManagedBitmap() {
        return this.managedBitmap;
    }

    public final int getRenderOptionsHash() {
        return this.renderOptionsHash;
    }

    public final boolean isCompatible(InternalPageRenderConfig renderConfig) {
        // Compatibility means only that the recomputed hash equals the stored one.
        return FullPageRenderCacheKt.calculateCacheHash(renderConfig) == this.renderOptionsHash;
    }
}
