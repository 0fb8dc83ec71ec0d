/*
 * Tests the static text-selection helpers of TextSelectionSpecialModeHandler on a 300 x 400 page
 * holding two Helvetica lines: "Invoice no. 2024-17", then "Due today" 100 points lower.
 * openTwoLines writes and opens that PDF and keeps the engine's page text. The tests find
 * characters by their index in that text, using getPageTextRects. center turns one character's
 * rectangle into the point that wordRangeAt is given, so every point is in the same page
 * coordinates as the text rectangles.
 */
package com.pspdfkit.internal.specialMode.handler

import android.graphics.PointF
import android.graphics.RectF
import android.net.Uri
import com.pspdfkit.Nutrient
import com.pspdfkit.datastructures.TextSelectionRectangles
import com.pspdfkit.document.DocumentSource
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.document.PdfDocumentLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules that the text selection finds its text by: the word under a point, the text in rectangles, the character nearest a point. */
@RunWith(RobolectricTestRunner::class)
class TextSelectionRulesTest {
    @get:Rule val folder = TemporaryFolder()
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var document: PdfDocument
    private lateinit var text: String

    @Before
    fun openTwoLines() {
        Nutrient.initialize(context, null as String?)
        val file = folder.newFile("lines.pdf")
        PDDocument().use { pdf ->
            val page = PDPage(PDRectangle(300f, 400f)).also { pdf.addPage(it) }
            PDPageContentStream(pdf, page).use { stream ->
                stream.beginText()
                stream.setFont(PDType1Font.HELVETICA, 20f)
                // newLineAtOffset moves relative to the current line start, so the first line
                // starts at (30, 300) and the next offset puts the second line at (30, 200).
                stream.newLineAtOffset(30f, 300f)
                stream.showText("Invoice no. 2024-17")
                stream.newLineAtOffset(0f, -100f)
                stream.showText("Due today")
                stream.endText()
            }
            pdf.save(file)
        }
        document = PdfDocumentLoader.openDocument(context, DocumentSource(Uri.fromFile(file)))
        // Positions in the ranges and in getPageTextRects are indices into this engine-extracted
        // text, not into the strings written above.
        text = document.getPageText(0)
    }

    /**
     * single() fails the test if the character has no rectangle or more than one.
     */
    private fun center(index: Int) = document.getPageTextRects(0, index, 1).single().let { PointF(it.centerX(), it.centerY()) }

    @Test
    fun aPointSelectsTheRunOfLettersOrDigitsItsCharacterBelongsTo() {
        val word = TextSelectionSpecialModeHandler.wordRangeAt(document, 0, center(text.indexOf("voice")))!!
        assertEquals("Invoice", text.substring(word.startPosition, word.endPosition))
        // Punctuation ends a word: "2024-17" is two.
        val number = TextSelectionSpecialModeHandler.wordRangeAt(document, 0, center(text.indexOf("17")))!!
        assertEquals("17", text.substring(number.startPosition, number.endPosition))
        // Between lines, and on punctuation, there is no word.
        assertNull(TextSelectionSpecialModeHandler.wordRangeAt(document, 0, PointF(100f, 250f)))
        assertNull(TextSelectionSpecialModeHandler.wordRangeAt(document, 0, center(text.indexOf("-"))))
    }

    @Test
    fun rectanglesSelectFromTheFirstToTheLastCharacterTheyTouch() {
        val invoice = document.getPageTextRects(0, text.indexOf("Invoice"), 7).single()
        val due = document.getPageTextRects(0, text.indexOf("Due"), 3).single()
        // The range runs from the first character of "Invoice" to the last of "Due"; endPosition
        // is exclusive, which is why the expected end is the index of "Due" plus 3.
        val range = TextSelectionSpecialModeHandler.rangeOf(document, 0, TextSelectionRectangles(listOf(invoice, due)))!!
        assertEquals(text.indexOf("Invoice"), range.startPosition)
        assertEquals(text.indexOf("Due") + 3, range.endPosition)
        // This rectangle covers 20 x 20 points at the page's bottom-left corner, far from both
        // lines, so no character is touched and the result is null.
        assertNull(TextSelectionSpecialModeHandler.rangeOf(document, 0, TextSelectionRectangles(listOf(RectF(0f, 20f, 20f, 0f)))))
    }

    @Test
    fun theNearestCharacterIsOnTheNearestLineBeforeTheNearestColumn() {
        // The list is indexed like the text; an entry is null for any character the engine gives
        // no rectangle.
        val characters = text.indices.map { document.getPageTextRects(0, it, 1).firstOrNull() }
        // Right of the first line's end: its last character.
        val lastOfFirstLine = text.indexOf("17") + 1
        val end = center(lastOfFirstLine)
        // The point is 80 points to the right of the last character, on the same line.
        assertEquals(lastOfFirstLine, TextSelectionSpecialModeHandler.nearestCharacter(characters, PointF(end.x + 80f, end.y)))
        // Right of the shorter second line, nearer (straight across) to the first line's end: the second line's last character.
        val lastOfSecondLine = text.lastIndexOf("y")
        // The line is chosen first: the first line is 100 points away vertically, so the second
        // line wins even though the first line's end is closer horizontally.
        assertEquals(lastOfSecondLine, TextSelectionSpecialModeHandler.nearestCharacter(characters, PointF(end.x + 50f, center(lastOfSecondLine).y)))
        // With no characters there is nothing to be nearest, and the result is -1.
        assertEquals(-1, TextSelectionSpecialModeHandler.nearestCharacter(emptyList(), end))
    }
}
