/*
 * Declares text access for document pages: whole-page text, text inside a rectangle, or a
 * character span. It also maps a point to a character index or a word, and a span to its
 * rectangles. TextRange bundles a page, start, length and covering rectangles.
 */
package com.pspdfkit.compose.provider

import android.graphics.RectF
import androidx.compose.ui.geometry.Rect

public interface DocumentTextProvider {

    public data class TextRange(
        val pageIndex: Int,
        val start: Int,
        val length: Int,
        val textBlocks: List<Rect>,
    )

    public fun getPageText(pageIndex: Int): String?

    public fun getPageText(pageIndex: Int, rect: RectF): String?

    public fun getPageText(pageIndex: Int, startIndex: Int, length: Int): String

    public fun getCharIndexAt(pageIndex: Int, x: Float, y: Float): Int

    public fun getPageTextLength(pageIndex: Int): Int

    public fun getPageTextRects(
        pageIndex: Int,
        startIndex: Int,
        length: Int,
        includeEmptyLines: Boolean,
    ): List<Rect>

    public fun getWordAtPoint(
        pageIndex: Int,
        pdfX: Float,
        pdfY: Float,
        strokeWidth: Float,
        includeEmptyLines: Boolean,
    ): TextRange?
}
