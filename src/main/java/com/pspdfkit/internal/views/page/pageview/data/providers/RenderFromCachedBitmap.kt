package com.pspdfkit.internal.views.page.pageview.data.providers

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import com.pspdfkit.internal.rendering.options.InternalPageRenderConfig
import com.pspdfkit.internal.utilities.bitmap.BitmapLease
import com.pspdfkit.internal.utilities.bitmap.ManagedBitmap
import com.pspdfkit.internal.views.page.pageview.data.RenderedBitmapResult

internal suspend fun renderFromCachedBitmap(
    renderOptions: InternalPageRenderConfig,
    cachedBitmap: BitmapLease
): RenderedBitmapResult {
    // Allocate a new one from the config reuse bitmap.
    val managedBitmap = ManagedBitmap(renderOptions.reuseBitmap ?: Bitmap.createBitmap(renderOptions.bitmapSize.width, renderOptions.bitmapSize.height, Bitmap.Config.ARGB_8888))
    val bitmap = managedBitmap.bitmap!!
    // Scale the cached bitmap into the new one while holding the new bitmap's lock.
    synchronized(bitmap) {
        // A null source rect draws the whole cached bitmap, stretched to fill the new bitmap, so
        // the two sizes may differ.
        Canvas(bitmap).drawBitmap(cachedBitmap.bitmap, null, Rect(0, 0, bitmap.width, bitmap.height), null)
    }
    // Always reports full annotations as rendered for a copy made from the cache.
    return RenderedBitmapResult(managedBitmap, renderOptions, containsAnnotations = true)
}
