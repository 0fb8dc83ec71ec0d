package com.pspdfkit.compose.ui

import android.graphics.Bitmap
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size as ComposeSize
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Matrix
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntSize
import com.pspdfkit.compose.state.TextSelectionState
import com.pspdfkit.internal.ui.composables.ZoomState
import com.pspdfkit.internal.ui.composables.rememberZoomState
import com.pspdfkit.internal.ui.composables.toggleScale
import com.pspdfkit.internal.ui.composables.zoomable
import com.pspdfkit.internal.utilities.pxToDp
import com.pspdfkit.utils.PdfLog
import com.pspdfkit.utils.Size
import kotlinx.coroutines.launch

/**
 * Renders a single document page with pinch-zoom and text-selection overlay.
 *
 * @param bitmap The page bitmap.
 * @param pageIndex The index of the page, used for text selection.
 * @param localZoomState Optional external ZoomState. When non-null, the zoomable modifier
 *   is NOT applied (the caller manages zoom). When null, the component creates its own.
 * @param pageSize The page size in PDF points, used to scale and center the page.
 * @param textSelectionState The text selection state for this document.
 */
@Composable
fun SingleDocument(
  bitmap: Bitmap,
  pageIndex: Int,
  localZoomState: ZoomState? = null,
  pageSize: Size,
  textSelectionState: TextSelectionState,
) {
  val bitmapPainter = BitmapPainter(bitmap.asImageBitmap())
  val zoomState = localZoomState ?: rememberZoomState(contentSize = bitmapPainter.intrinsicSize)

  var containerSize by remember { mutableStateOf(IntSize.Zero) }

  // Scale that fits the whole page into the container along its limiting dimension.
  val pdfDensity by
    remember(containerSize.width) {
      derivedStateOf {
        // Example: a 1080x1920 container and a 612x792 page give 1080/612 ≈ 1.765 view pixels per
        // PDF point.
        minOf(containerSize.width / pageSize.width, containerSize.height / pageSize.height)
      }
    }

  val pdfToViewMatrix by
    remember {
      derivedStateOf {
        calculatePdfToViewMatrix(ComposeSize(pageSize.width, pageSize.height), pdfDensity)
      }
    }

  // Letterbox/pillarbox padding: positions the page within the container.
  val letterboxHeight by
    remember {
      // Example: the same sizes give (1920 - 792*1080/612) / 2 ≈ 261 px above and below the page.
      derivedStateOf {
        (containerSize.height - pageSize.height * containerSize.width / pageSize.width) * 0.5f
      }
    }
  val pillarboxWidth by
    remember {
      // The same sizes give about -202 here; negative values are clamped to zero before use as
      // padding.
      derivedStateOf {
        (containerSize.width - pageSize.width * containerSize.height / pageSize.height) * 0.5f
      }
    }

  val scope = rememberCoroutineScope()

  val modifier1 =
    when (localZoomState) {
      // Pinch-zoom is attached only when this component owns the zoom state.
      null -> Modifier.fillMaxSize().zoomable(zoomState)
      else -> Modifier.fillMaxSize()
    }

  val verticalPadding = pxToDp(letterboxHeight.coerceAtLeast(0f), LocalDensity.current)
  val pointerModifier =
    modifier1
      .onSizeChanged { containerSize = it }
      .padding(
        horizontal = pxToDp(pillarboxWidth.coerceAtLeast(0f), LocalDensity.current),
        vertical = verticalPadding,
      )
      .pointerInput(Unit) {
        detectTapGestures(
          onDoubleTap = { offset ->
            scope.launch {
              // Toggle between 1x and 2.5x zoom.
              val targetScale = if (zoomState.scale == 1f) 2.5f else 1f
              zoomState.toggleScale(targetScale, offset)
            }
          },
          onLongPress = { offset ->
            // Map the pressed view position back to PDF coordinates.
            val viewToPdfMatrix = Matrix()
            viewToPdfMatrix.setFrom(pdfToViewMatrix)
            viewToPdfMatrix.invert()
            val pdfPoint = viewToPdfMatrix.map(offset)
            scope.launch {
              val hit = textSelectionState.selectWordAtPoint(pageIndex, pdfPoint.x, pdfPoint.y)
              PdfLog.d("TextSelection", "Word hit: $hit")
            }
          },
          onTap = { scope.launch { textSelectionState.clearTextSelection() } },
        )
      }

  Box(modifier = pointerModifier, contentAlignment = Alignment.Center) {
    Image(
      painter = bitmapPainter,
      contentDescription = null,
      modifier = Modifier.fillMaxSize(),
      contentScale = ContentScale.Fit,
    )
    // Selection highlight overlay  -  draws colored rectangles over selected text blocks.
    val highlightColor = SolidColor(Color.Yellow.copy(alpha = 0.25f))

    // Only selections on this page with at least one text block are drawn.
    val safeSelection =
      textSelectionState.selection
        ?.takeIf { it.pageIndex == pageIndex && it.textBlocks.isNotEmpty() }

    if (safeSelection != null) {
      Canvas(modifier = Modifier.fillMaxSize()) {
        // Selection rects are in PDF points, so the same matrix used for long-press hit testing
        // places them over the bitmap.
        withTransform({ transform(pdfToViewMatrix) }) {
          safeSelection.textBlocks.forEach { rect ->
            drawRect(
              brush = highlightColor,
              topLeft = Offset(rect.left, rect.top),
              size = ComposeSize(rect.width, rect.height),
            )
          }
        }
      }
    }
  }
}

// Scales PDF points to view pixels and flips the y axis, since PDF coordinates start at the bottom.
fun calculatePdfToViewMatrix(pageSize: ComposeSize, scalingFactor: Float): Matrix {
  val matrix = Matrix()
  // Scale with a negated y, then translate by the page height (applied to points first), so PDF y
  // runs upward from the bottom. Example: height 792, factor 2 puts PDF y=0 at view y=1584 and
  // y=792 at view y=0.
  matrix.scale(scalingFactor, -scalingFactor, 1.0f)
  matrix.translate(0.0f, -pageSize.height)
  return matrix
}

@Composable
fun DocumentPage(
  bitmap: Bitmap,
  modifier: Modifier = Modifier,
  description: String = "",
) {
  Image(
    bitmap = bitmap.asImageBitmap(),
    contentDescription = description,
    modifier = modifier,
    contentScale = ContentScale.Fit,
  )
}
