package com.pspdfkit.internal.views.outline.annotations

import android.graphics.RectF
import com.pspdfkit.internal.model.InternalPdfDocument

/** A run of a page's text: length characters from start. */
internal class PageTextBlock(val pageIndex: Int, val start: Int, val length: Int)

/**
 * The runs of the page's text whose characters lie in the rects (their centres, or with
 * partially any part of them), in the text's order.
 */
internal fun InternalPdfDocument.getPageTextBlocks(pageIndex: Int, rects: List<RectF>, partially: Boolean): List<PageTextBlock> {
    val blocks = ArrayList<PageTextBlock>()
    var start = -1
    val length = getPageText(pageIndex).length
    for (index in 0..length) {
        val inside = index < length && getPageTextRects(pageIndex, index, 1).any { character ->
            rects.any { rect ->
                // Page rects run bottom up: top is the larger y.
                val area = RectF(rect.left, minOf(rect.top, rect.bottom), rect.right, maxOf(rect.top, rect.bottom))
                val box = RectF(character.left, minOf(character.top, character.bottom), character.right, maxOf(character.top, character.bottom))
                if (partially) RectF.intersects(area, box) else area.contains(box.centerX(), box.centerY())
            }
        }
        if (inside && start < 0) start = index
        if (!inside && start >= 0) {
            blocks += PageTextBlock(pageIndex, start, index - start)
            start = -1
        }
    }
    return blocks
}

/** The text of the runs, one space between two of them. */
internal fun InternalPdfDocument.getPageText(blocks: List<PageTextBlock>): String =
    blocks.joinToString(" ") { getPageText(it.pageIndex).substring(it.start, it.start + it.length).trim() }
