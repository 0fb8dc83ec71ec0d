/*
 * Builds stamp annotations that place a bitmap image on a PDF page, centred on a given point. The
 * size comes from mutable settings that the withStampSize methods change and that carry over to
 * every later call. By default it is a 250 by 250 box that the image's aspect ratio is fitted
 * into. The size is then clamped to the page, and the rect is kept inside the page bounds. The
 * async variant reads the image from a Uri on the IO dispatcher and then runs the same synchronous
 * path.
 */
package com.pspdfkit.internal.specialMode.handler

import android.content.Context
import android.graphics.PointF
import android.graphics.RectF
import android.net.Uri
import com.pspdfkit.annotations.StampAnnotation
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.internal.utilities.DrawingUtils
import com.pspdfkit.internal.utilities.MathUtils
import com.pspdfkit.internal.utilities.bitmap.BitmapData
import com.pspdfkit.internal.utilities.bitmap.BitmapUtils
import com.pspdfkit.utils.Size
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ImageStampFactory(private val context: Context) {

    private val minStampWidth = 32F
    private val minStampHeight = 32F

    private var keepAspectRatio = true
    private var stampWidth = 250F
    private var stampHeight = 250F

    fun createStampAnnotation(document: PdfDocument, pageIndex: Int, centerPoint: PointF, data: BitmapData): StampAnnotation {
        val pageSize = document.getPageSize(pageIndex)
        var width = stampWidth
        var height = stampHeight
        // Example: with the default 250 by 250 size and a 1000 by 500 image, the ratios are 1 and
        // 2. They differ, so the fitted rect's size replaces the box.
        if (keepAspectRatio) {
            // Ensure that aspect ration of the image and the given stamp size matches.
            val stampAspectRatio = width / height
            val imageAspectRatio = data.width.toFloat() / data.height
            if (!MathUtils.equal(stampAspectRatio, imageAspectRatio)) {
                // Compute optimal scale for image size that matches the given size while preserving aspect ratio.
                val stampRect = RectF(0f, 0f, width, height)
                val imageRect = RectF(0f, 0f, data.width.toFloat(), data.height.toFloat())
                val fittedRect = DrawingUtils.fitRectInRect(stampRect, imageRect)
                width = fittedRect.width()
                height = fittedRect.height()
            }
        }
        // Scale the size down to fit the page.
        width = MathUtils.clamp(width, minStampWidth, pageSize.width)
        height = MathUtils.clamp(height, minStampHeight, pageSize.height)
        val stampRect = DrawingUtils.createPdfRectAroundPoint(centerPoint.x, centerPoint.y, width, height)

        // Clamp Rect to page size.
        val pageRect = RectF(0f, pageSize.height, pageSize.width, 0f)
        DrawingUtils.clampPdfRectToRect(stampRect, pageRect)

        // Throws if the bitmap holds no encoded data.
        val stampAnnotation = StampAnnotation(pageIndex, stampRect, data.data!!)
        // The height is negated so that a rect laid out like pageRect, whose RectF height is
        // negative, yields a positive size.
        stampAnnotation.setRotation(0, Size(stampRect.width(), -stampRect.height()))

        return stampAnnotation
    }

    /**
     * Both the decode and the annotation build run on Dispatchers.IO.
     */
    suspend fun createStampAnnotationAsync(document: PdfDocument, pageIndex: Int, centerPoint: PointF, imageUri: Uri): StampAnnotation {
        return withContext(Dispatchers.IO) {
            val bitmapData = BitmapUtils.readBitmap(context, imageUri)
            createStampAnnotation(document, pageIndex, centerPoint, bitmapData)
        }
    }

    /**
     * Uses a square box with aspect ratio kept, so the image's own proportions decide the final
     * shape within it.
     */
    fun withStampSize(stampWidth: Float): ImageStampFactory {
        this.stampWidth = stampWidth
        stampHeight = stampWidth
        keepAspectRatio = true
        return this
    }

    /**
     * Uses the exact size and turns aspect fitting off, so the image may be stretched.
     */
    fun withStampSize(stampWidth: Float, stampHeight: Float): ImageStampFactory {
        this.stampWidth = stampWidth
        this.stampHeight = stampHeight
        keepAspectRatio = false

        return this
    }
}
