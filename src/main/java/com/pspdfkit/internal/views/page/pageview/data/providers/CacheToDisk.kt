/*
 * Stores a finished render's bitmap in the shared disk cache, keyed by its render options.
 */
package com.pspdfkit.internal.views.page.pageview.data.providers

import com.pspdfkit.internal.SharedModules
import com.pspdfkit.internal.utilities.bitmap.ManagedBitmap
import com.pspdfkit.internal.views.page.pageview.data.RenderedBitmapResult

// Write the render result to the Disk Cache too
internal suspend fun cacheToDisk(renderResult: RenderedBitmapResult, managedBitmap: ManagedBitmap) {
    // Throws NullPointerException when the managed bitmap holds none.
    SharedModules.INSTANCE.bitmapCache.getDiskCache().put(renderResult.renderOptions, managedBitmap.bitmap!!)
}
