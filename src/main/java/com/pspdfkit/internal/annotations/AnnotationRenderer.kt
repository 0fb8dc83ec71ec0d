package com.pspdfkit.internal.annotations

import android.graphics.Bitmap

import com.pspdfkit.annotations.Annotation
import com.pspdfkit.annotations.appearance.AppearanceStreamGenerator
import com.pspdfkit.configuration.rendering.AnnotationRenderConfiguration
import com.pspdfkit.internal.Modules
import com.pspdfkit.internal.document.DataProviderShim
import com.pspdfkit.internal.jni.NativeAnnotationRenderer
import com.pspdfkit.internal.jni.NativeAnnotationRenderingConfig
import com.pspdfkit.internal.jni.NativeFormRenderingConfig
import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.internal.performanceMonitoring.PerformanceMonitoringTraceNames
import com.pspdfkit.internal.utilities.colorcorrection.InversionColorCorrection

import java.util.EnumSet

import kotlinx.coroutines.withContext

/**
 * Renders annotations and appearance streams to a provided bitmap.
 */
internal object AnnotationRenderer {

  /**
   * Render a provided appearance stream to a bitmap. If the generator shouldn't be used for the
   * given annotation, the cleared (transparent) bitmap is returned.
   *
   * @param generator Appearance stream generator to use.
   * @param annotation Annotation to render.
   * @param annotationBitmap Bitmap to render the annotation into.
   * @return The modified annotationBitmap with the rendered annotation drawn onto it.
   * @throws IllegalStateException if no appearance stream data could be generated.
   */
  @JvmStatic
  fun renderAppearanceStream(
    generator: AppearanceStreamGenerator,
    annotation: Annotation,
    annotationBitmap: Bitmap,
    renderConfiguration: AnnotationRenderConfiguration,
  ): Bitmap {
    // Initially, clear out the bitmap.
    annotationBitmap.setHasAlpha(true)
    // Zero is fully transparent, so an early return below yields an empty bitmap instead of stale
    // pixels.
    annotationBitmap.eraseColor(0)
    // Don't bother rendering any annotations that don't explicitly require drawing.
    if (!generator.shouldUseGeneratorForAnnotation(annotation)) return annotationBitmap

    // Check for a provided appearance stream.
    val dataProvider = generator.getDataProviderForAnnotation(
      annotation,
      EnumSet.noneOf(
        AppearanceStreamGenerator.AppearanceStreamGenerationOptions::class.java,
      ),
    )

    // Draw the appearance stream if one was found.
    if (dataProvider != null) {
      // The stream is drawn over the whole bitmap, from its origin to its full width and height,
      // scaled from the annotation's bounding box.
      NativeAnnotationRenderer.drawRawAPStream(
        DataProviderShim(dataProvider),
        0,
        annotation.boundingBox,
        annotationBitmap,
        0,
        0,
        annotationBitmap.width,
        annotationBitmap.height,
        renderConfigurationToNativeRenderConfiguration(renderConfiguration),
      )
      return annotationBitmap
    }

    // Reached only when the generator accepts the annotation but gives no stream data.
    throw IllegalStateException("Can't generate data provider for AP stream")
  }

  /**
   * Both render paths share this mapping, so form colors, grayscale, inversion and redaction
   * drawing come out the same either way.
   */
  private fun renderConfigurationToNativeRenderConfiguration(renderConfiguration: AnnotationRenderConfiguration): NativeAnnotationRenderingConfig =
    NativeAnnotationRenderingConfig(
      NativeFormRenderingConfig(
        renderConfiguration.formHighlightColor,
        renderConfiguration.formRequiredFieldBorderColor,
        renderConfiguration.signHereOverlayBackgroundColor,
        renderConfiguration.formItemHighlightColor,
        renderConfiguration.showSignHereOverlay,
      ),
      true,
      renderConfiguration.toGrayscale,
      renderConfiguration.invertColors,
      false,
      true,
      false,
      renderConfiguration.drawRedactAsRedacted,
    )

  /**
   * Renders the provided annotation into the given bitmap.
   *
   * @param document The document that owns the annotation to render.
   * @param annotation The annotation to render.
   * @param annotationBitmap Bitmap to render the annotation into.
   * @return The modified annotationBitmap with the rendered annotation drawn onto it.
   * @throws IllegalStateException if the annotation isn't attached to a document page.
   */
  suspend fun renderAnnotation(
    document: InternalPdfDocument,
    annotation: Annotation,
    annotationBitmap: Bitmap,
    renderConfiguration: AnnotationRenderConfiguration,
  ): Bitmap = withContext(document.metadataDispatcher) {
    // Initially, clear out the bitmap.
    annotationBitmap.setHasAlpha(true)
    // This runs on the document's metadata dispatcher. Clearing first means the native drawing
    // lands on a transparent background.
    annotationBitmap.eraseColor(0)

    val nativeAnnotation = annotation.nativeAnnotation
    // Only an annotation attached to a page has a native counterpart the renderer can draw.
    if (nativeAnnotation == null) {
      throw IllegalStateException("Can't render annotations that aren't attached to a document page!")
    }

    // Render the given annotation.
    val trace = Modules.getPerformanceMonitoring()
      .trace(
        PerformanceMonitoringTraceNames.annotationRendering(
          annotation.type,
        ),
      )
    // The trace times only the native drawing call, not the hue correction below.
    trace.start()
    NativeAnnotationRenderer.drawAnnotation(
      nativeAnnotation,
      annotationBitmap,
      0,
      0,
      annotationBitmap.width,
      annotationBitmap.height,
      renderConfigurationToNativeRenderConfiguration(renderConfiguration),
    )
    trace.stop()

    // Only this path applies hue correction. The appearance stream path passes invertColors to
    // native code without it.
    if (renderConfiguration.invertColors) InversionColorCorrection.correctHueForInvertedBitmap(
      annotationBitmap,
    )
    return@withContext annotationBitmap
  }
}
