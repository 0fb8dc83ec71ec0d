package com.pspdfkit.internal.rendering.options

import android.graphics.drawable.Drawable
import android.util.Size
import androidx.annotation.ColorInt
import com.pspdfkit.annotations.AnnotationType

/**
 * One page render: the page of [renderingHelper], the size of the bitmap, and every option that
 * changes the rendered pixels. [cachePage] and [diskCacheAllowed] say whether the result may be
 * kept in the page caches.
 */
data class InternalPageRenderConfig(
    val renderingHelper: PageRenderingHelper,
    val pageIndex: Int,
    val bitmapSize: Size,
    val invertColors: Boolean = false,
    val toGrayscale: Boolean = false,
    val sepia: Boolean = false,
    val drawRedactAsRedacted: Boolean = false,
    val overprintPreview: Boolean? = null,
    val blackRendering: Boolean? = null,
    val excludedAnnotationTypes: List<AnnotationType> = emptyList(),
    val excludedAnnotations: List<Int> = emptyList(),
    @ColorInt val formHighlightColor: Int? = null,
    @ColorInt val formItemHighlightColor: Int? = null,
    @ColorInt val formRequiredFieldBorderColor: Int? = null,
    @ColorInt val signHereOverlayBackgroundColor: Int? = null,
    val showSignHereOverlay: Boolean = false,
    val pdfDrawables: List<Drawable> = emptyList(),
    val cachePage: Boolean = true,
    val diskCacheAllowed: Boolean = true,
)
