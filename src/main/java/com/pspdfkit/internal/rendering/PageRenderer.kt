package com.pspdfkit.internal.rendering

import android.graphics.Bitmap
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
        val flags = EnumSet.of(NativePageRenderingFlags.RENDER_ANNOTATIONS)
        if (config.toGrayscale) flags.add(NativePageRenderingFlags.RENDER_GRAYSCALE)
        if (config.invertColors) flags.add(NativePageRenderingFlags.RENDER_INVERTED_COLORS)
        if (config.drawRedactAsRedacted) flags.add(NativePageRenderingFlags.DRAW_REDACT_AS_REDACTED)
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
            ArrayList(config.excludedAnnotations),
            // The engine's types are in the order of the annotation types.
            config.excludedAnnotationTypes.mapTo(ArrayList()) { NativeAnnotationType.values()[it.ordinal] },
            0,
            flags,
        )
    }
}
