/*
 * Reads each page's size, rotation, rotation offset and label from the native document on the IO
 * dispatcher. It then hands all four arrays to the rendering helper as one cached access strategy.
 */
package com.pspdfkit.internal.model

import com.pspdfkit.internal.jni.NativeDocument
import com.pspdfkit.internal.jni.NativePageInfo
import com.pspdfkit.utils.Size
import kotlinx.coroutines.withContext

internal suspend fun InternalPdfDocument.initPageCacheAsync() {
    withContext(documentExecutors.ioDispatcher) {
      val nativeDocument: NativeDocument = nativeDocument
      // Zero sizes are placeholders that the loop overwrites.
      val pageSizes = Array(pageCount) { Size(0f, 0f) }
      val pageRotations = ByteArray(pageCount)
      val pageRotationOffsets = ByteArray(pageCount)
      val pageLabels = arrayOfNulls<String>(pageCount)
      // Pages are read from last to first; with pageCount 3, i runs 2, 1, 0. A page with no native
      // info throws IllegalStateException before the strategy is set, so the cache is never partly
      // filled.
      for (i in pageCount - 1 downTo 0) {
        val pageInfo: NativePageInfo? = nativeDocument.getPageInfo(i)
        if (pageInfo == null) {
          error("Page info for page $i is null.")
        }

        pageSizes[i] = pageInfo.size
        pageRotations[i] = pageInfo.rotation
        pageRotationOffsets[i] = pageInfo.rotationOffset
        pageLabels[i] = nativeDocument.getPageLabel(i, false)
      }

      // Set the strategy in one step.
      renderingHelper.setDocumentAccessStrategy(
        InternalPdfDocument.CachedDocumentAccess(pageSizes, pageRotations, pageRotationOffsets, pageLabels)
      )
    }
  }
