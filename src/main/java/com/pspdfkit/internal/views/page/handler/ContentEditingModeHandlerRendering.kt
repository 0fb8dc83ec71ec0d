package com.pspdfkit.internal.views.page.handler

import android.graphics.Matrix
import com.pspdfkit.internal.contentediting.models.TextBlock
import com.pspdfkit.utils.Size

/**
 * Function to render a text block.
 *
 * @param textBlock [TextBlock] to render.
 * @param renderingMatrix The matrix used for rendering.
 * @param pageSize The size of the PdfPage.
 */
internal suspend fun ContentEditingModeHandler.renderTextBlockResult(
    textBlock: TextBlock,
    renderingMatrix: Matrix,
    pageSize: Size,
) = renderTextBlock(textBlock, renderingMatrix, pageSize)
