package com.pspdfkit.internal.rendering

import android.graphics.Bitmap
import com.pspdfkit.internal.SharedModules
import com.pspdfkit.internal.jni.NativeAnnotationType
import com.pspdfkit.internal.jni.NativeFormRenderingConfig
import com.pspdfkit.internal.jni.NativePageRenderingConfig
import com.pspdfkit.internal.jni.NativePageRenderingFlags
import com.pspdfkit.internal.jni.NativeRenderResult
import com.pspdfkit.internal.rendering.options.InternalPageRenderConfig
import com.pspdfkit.internal.rendering.scheduler.OomRenderFailedException
import com.pspdfkit.internal.utilities.colorcorrection.InversionColorCorrection
import com.pspdfkit.internal.utilities.colorcorrection.SepiaToneFilter
import java.util.EnumSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Renders whole pages through the engine, as the render options ask: paper colour, grayscale,
 * inverted colours (with their hues turned back), redactions as redacted, and the annotations and
 * annotation types left out.
 */
object PageRenderer {

    /** Renders the whole page into [InternalPageRenderConfig.reuseBitmap], or into a new bitmap of the config's size. */
    suspend fun renderFullPage(config: InternalPageRenderConfig): Bitmap = withContext(Dispatchers.Default) {
        render(config) { bitmap, nativeConfig ->
            config.renderingHelper.renderPage(config.pageIndex, bitmap, bitmap.width, bitmap.height, 0, 0, nativeConfig)
        }
    }

    /**
     * Renders the part of the page that the config's [InternalPageRenderConfig.regionRenderOptions]
     * name (the page scaled to the region's size, shifted so that the part starts at the bitmap's
     * origin) into the config's reuse bitmap, or a new one of the config's size.
     */
    suspend fun renderPageRegion(config: InternalPageRenderConfig): Bitmap = withContext(Dispatchers.Default) {
        val region = requireNotNull(config.regionRenderOptions) { "No region of page ${config.pageIndex} to render." }
        render(config) { bitmap, nativeConfig ->
            config.renderingHelper.renderPage(
                config.pageIndex, bitmap, region.fullPageSize.width, region.fullPageSize.height,
                -region.topLeft.x, -region.topLeft.y, nativeConfig,
            )
        }
    }

    /** The engine renders a page in one pass: a progressive render reports that one step. */
    fun supportsProgressiveRendering(config: InternalPageRenderConfig): Boolean = config.regionRenderOptions == null

    /** Renders the whole page as [renderFullPage] does, telling [onStep] (on the main thread) of each step's bitmap. */
    suspend fun renderProgressively(config: InternalPageRenderConfig, onStep: (Bitmap) -> Unit): Bitmap {
        val bitmap = renderFullPage(config)
        withContext(Dispatchers.Main) { ProgressiveRenderBitmapCallable(onStep, bitmap).invoke() }
        return bitmap
    }

    /**
     * The page's rendering that the engine's page cache holds for this config, drawn into the
     * config's reuse bitmap; null when none is kept (or the config gives no bitmap to draw into).
     */
    fun getFullPageRenderingFromCache(config: InternalPageRenderConfig): Bitmap? {
        val bitmap = config.reuseBitmap ?: return null
        val cache = SharedModules.INSTANCE.bitmapCache
        return if (cache.getPageRenderingFromCache(bitmap, config.renderingHelper.uid, config.pageIndex, toNativeConfig(config))) bitmap else null
    }

    /** Renders the page as the document editor holds it: the config's [InternalPageRenderConfig.documentEditor] must be set. */
    suspend fun renderDocumentEditorPage(config: InternalPageRenderConfig): Bitmap = withContext(Dispatchers.Default) {
        val editor = requireNotNull(config.documentEditor) { "No document editor to render page ${config.pageIndex} from." }
        render(config) { bitmap, nativeConfig ->
            editor.renderPage(config.pageIndex, bitmap, bitmap.width, bitmap.height, nativeConfig)
        }
    }

    private inline fun render(
        config: InternalPageRenderConfig,
        draw: (Bitmap, NativePageRenderingConfig) -> NativeRenderResult,
    ): Bitmap {
        val bitmap = try {
            config.reuseBitmap ?: Bitmap.createBitmap(config.bitmapSize.width, config.bitmapSize.height, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            // The render gives up for want of memory; its callers may try again later.
            throw OomRenderFailedException(config, "no memory for a bitmap of ${config.bitmapSize}")
        }
        val result = draw(bitmap, toNativeConfig(config))
        if (result.hasError) {
            // A caller's bitmap stays the caller's.
            if (config.reuseBitmap == null) bitmap.recycle()
            throw PageRenderingException(config.pageIndex, result.error)
        }
        if (config.invertColors) {
            InversionColorCorrection.INSTANCE.correctHueForInvertedBitmap(bitmap)
        }
        if (config.sepia) SepiaToneFilter.applyTo(bitmap)
        return bitmap
    }

    /** The engine's form of the render options. */
    @JvmStatic
    fun toNativeConfig(config: InternalPageRenderConfig): NativePageRenderingConfig {
        val flags = EnumSet.noneOf(NativePageRenderingFlags::class.java)
        if (config.renderAnnotationsLayer) flags.add(NativePageRenderingFlags.RENDER_ANNOTATIONS)
        if (config.toGrayscale) flags.add(NativePageRenderingFlags.RENDER_GRAYSCALE)
        if (config.invertColors) flags.add(NativePageRenderingFlags.RENDER_INVERTED_COLORS)
        if (config.drawRedactAsRedacted || config.isRedactionPreviewEnabled) flags.add(NativePageRenderingFlags.DRAW_REDACT_AS_REDACTED)
        val formConfig = NativeFormRenderingConfig(
            config.formHighlightColor,
            config.formRequiredFieldBorderColor,
            config.signHereOverlayBackgroundColor,
            config.formItemHighlightColor,
            config.showSignHereOverlay,
        )
        return NativePageRenderingConfig(
            config.paperColor,
            formConfig,
            ArrayList((config.excludedAnnotations + config.pageExcludedAnnotations).distinct()),
            // The engine's types are in the order of the annotation types.
            (config.excludedAnnotationTypes + config.rendererExcludedTypes).distinct().mapTo(ArrayList()) { NativeAnnotationType.values()[it.ordinal] },
            0,
            flags,
        )
    }
}
