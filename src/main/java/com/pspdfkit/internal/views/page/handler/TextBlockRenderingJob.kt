package com.pspdfkit.internal.views.page.handler

import android.graphics.Matrix
import com.pspdfkit.internal.contentediting.models.TextBlock
import com.pspdfkit.utils.PdfLog
import com.pspdfkit.utils.Size
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach

private const val TAG = "Acme.ContEditModeHand"

/**
 * Renders the given text blocks of this page.
 *
 * @param delayDuration Delay before the rendering starts.
 * @param blocks Text blocks that should be rendered.
 * @param renderingMatrix Page rendering matrix.
 * @param pageSize Page size that should be used for rendering.
 * @param renderingMatrixHash Hash of the rendering matrix.
 */
internal suspend fun ContentEditingModeHandler.renderTextBlocks(
        delayDuration: Long,
        blocks: List<TextBlock>,
        renderingMatrix: Matrix,
        pageSize: Size,
        renderingMatrixHash: Long
) {
    // If cancelled during this delay, no block is rendered.
    delay(delayDuration)
    PdfLog.d(TAG, "Entered coroutine rendering page $pageIndex")

    val blockCount = blocks.size
    // Number of blocks that have been rendered so far.
    var renderedBlockCount = 0

    // Rendering runs on Dispatchers.Default while onEach runs in the caller's context. buffer(0)
    // lets the renderer work at most one block ahead of delivery.
    blocks
            .asFlow()
            .buffer(0)
            .map { block -> renderTextBlock(block, renderingMatrix, pageSize) }
            .flowOn(Dispatchers.Default)
            .onEach { rendering ->
                renderedBlockCount++
                onTextBlockRendered(rendering, renderingMatrixHash)
            }
            .catch {
                // Catches failures from rendering and from onTextBlockRendered. After logging, the
                // remaining blocks are skipped and the function returns normally.
                PdfLog.e(TAG, "Error on calculation textBlock rendering at page $pageIndex.")
            }
            .onCompletion {
                // This runs on success, failure or cancellation, so the count may be below
                // blockCount.
                PdfLog.d(
                        TAG,
                        "Rendering for content editing at page $pageIndex has finished ($renderedBlockCount of $blockCount blocks)"
                )
            }
            .collect()
}
