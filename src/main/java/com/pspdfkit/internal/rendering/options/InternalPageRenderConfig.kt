package com.pspdfkit.internal.rendering.options

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.Size
import androidx.annotation.ColorInt
import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.configuration.rendering.PageRenderConfiguration
import com.pspdfkit.internal.jni.NativeDocumentEditor
import com.pspdfkit.internal.rendering.scheduler.RenderConfig

/**
 * One page render: the page of [renderingHelper], the size of the bitmap, and every option that
 * changes the rendered pixels. [cachePage] and [diskCacheAllowed] say whether the result may be
 * kept in the page caches. The render draws into [reuseBitmap] when one is given, and pages of a
 * [documentEditor] come from the editor. With [regionRenderOptions], the bitmap shows only a part
 * of the page scaled to the region's size.
 */
data class InternalPageRenderConfig(
    val renderingHelper: PageRenderingHelper,
    override val pageIndex: Int,
    val bitmapSize: Size,
    @ColorInt val paperColor: Int = Color.WHITE,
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
    val priority: Int = 5,
    val reuseBitmap: Bitmap? = null,
    val documentEditor: NativeDocumentEditor? = null,
    /** The annotations that a page view leaves to the views over its page (object numbers), on top of [excludedAnnotations]. */
    val pageExcludedAnnotations: List<Int> = emptyList(),
    /** The annotation types that a page view leaves to the views over its page, on top of [excludedAnnotationTypes]. */
    val rendererExcludedTypes: List<AnnotationType> = emptyList(),
    /** The page view's redaction preview: redactions drawn as redacted, as with [drawRedactAsRedacted]. */
    val isRedactionPreviewEnabled: Boolean = false,
    /** Whether the page's annotations are drawn into the render. */
    val renderAnnotationsLayer: Boolean = true,
    val regionRenderOptions: RegionRenderOptions? = null,
) : RenderConfig {

    companion object {
        /** The render of a page at the given size with the options that the user configured. */
        @JvmStatic
        fun fromUserConfiguration(
            renderingHelper: PageRenderingHelper,
            pageIndex: Int,
            bitmapSize: Size,
            configuration: PageRenderConfiguration,
        ) = InternalPageRenderConfig(
            renderingHelper = renderingHelper,
            pageIndex = pageIndex,
            bitmapSize = bitmapSize,
            paperColor = configuration.paperColor,
            invertColors = configuration.invertColors,
            toGrayscale = configuration.toGrayscale,
            sepia = configuration.sepia,
            formHighlightColor = configuration.formHighlightColor,
            formItemHighlightColor = configuration.formItemHighlightColor,
            formRequiredFieldBorderColor = configuration.formRequiredFieldBorderColor,
            signHereOverlayBackgroundColor = configuration.signHereOverlayBackgroundColor,
            showSignHereOverlay = configuration.showSignHereOverlay,
            cachePage = configuration.cachePage,
        )
    }
}
