package com.pspdfkit.internal.views.page.subview

import com.pspdfkit.internal.datastructures.InternalSize
import com.pspdfkit.internal.datastructures.area
import com.pspdfkit.internal.datastructures.times
import kotlin.math.sqrt

internal object LowResSubviewHelpers {
  /**
   * Maps provided pageViewSize to the low-res bitmap size that should be used for rendering
   * the provided low-res bitmap.
   *
   * If the [pageViewSize] is under [maximumPixelCount] pixels, we use the same value.
   * If the [pageViewSize] is over [maximumPixelCount] pixels, we scale the value down.
   */
  @JvmStatic
  fun calculateLowResBitmapSize(
    pageViewSize: InternalSize,
    maximumPixelCount: Int
  ): InternalSize {
    // If the page size was not yet set for any reason, we want to
    // return 0 and avoid rendering of the bitmap.
    return if (pageViewSize.area() != 0 && maximumPixelCount != 0) {
      // Example: 2000x1500 is 3,000,000 pixels. With a limit of 1,000,000, both sides scale by
      // sqrt(1/3) ≈ 0.577 to about 1154x866, which keeps the aspect ratio.
      val pixelCount = pageViewSize.width * pageViewSize.height
      if (pixelCount > maximumPixelCount) {
        // Size of low res image must be reduced to meet pixel limit
        pageViewSize * sqrt(maximumPixelCount.toFloat() / pixelCount)
      } else {
        pageViewSize
      }
    } else {
      // A zero size makes render() log an error and keep the current bitmap.
      InternalSize.zero
    }
  }
}
