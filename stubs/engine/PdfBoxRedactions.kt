/*
 * Stand-in for the native document engine (see Engine.kt): redaction annotations with
 * pdfbox-android. A redaction's mark is its areas outlined; redacted, an area is filled with the
 * redaction's fill colour and shows its overlay text. Applying a page's redactions takes the text
 * drawn in their areas out of the page's content (each glyph whose middle lies in an area; the
 * glyphs after it keep their places), draws the redacted areas into the page and removes the
 * redactions. Text in form XObjects and images stays.
 */
package engine

import android.graphics.RectF
import com.tom_roush.pdfbox.contentstream.PDFStreamEngine
import com.tom_roush.pdfbox.contentstream.operator.Operator
import com.tom_roush.pdfbox.contentstream.operator.state.Concatenate
import com.tom_roush.pdfbox.contentstream.operator.state.Restore
import com.tom_roush.pdfbox.contentstream.operator.state.Save
import com.tom_roush.pdfbox.contentstream.operator.state.SetGraphicsStateParameters
import com.tom_roush.pdfbox.contentstream.operator.state.SetMatrix
import com.tom_roush.pdfbox.contentstream.operator.text.BeginText
import com.tom_roush.pdfbox.contentstream.operator.text.EndText
import com.tom_roush.pdfbox.contentstream.operator.text.MoveText
import com.tom_roush.pdfbox.contentstream.operator.text.MoveTextSetLeading
import com.tom_roush.pdfbox.contentstream.operator.text.NextLine
import com.tom_roush.pdfbox.contentstream.operator.text.SetCharSpacing
import com.tom_roush.pdfbox.contentstream.operator.text.SetFontAndSize
import com.tom_roush.pdfbox.contentstream.operator.text.SetTextHorizontalScaling
import com.tom_roush.pdfbox.contentstream.operator.text.SetTextLeading
import com.tom_roush.pdfbox.contentstream.operator.text.SetTextRenderingMode
import com.tom_roush.pdfbox.contentstream.operator.text.SetTextRise
import com.tom_roush.pdfbox.contentstream.operator.text.SetWordSpacing
import com.tom_roush.pdfbox.contentstream.operator.text.ShowText
import com.tom_roush.pdfbox.contentstream.operator.text.ShowTextAdjusted
import com.tom_roush.pdfbox.contentstream.operator.text.ShowTextLine
import com.tom_roush.pdfbox.contentstream.operator.text.ShowTextLineAndSpace
import com.tom_roush.pdfbox.cos.COSArray
import com.tom_roush.pdfbox.cos.COSBase
import com.tom_roush.pdfbox.cos.COSFloat
import com.tom_roush.pdfbox.cos.COSName
import com.tom_roush.pdfbox.cos.COSString
import com.tom_roush.pdfbox.pdfparser.PDFStreamParser
import com.tom_roush.pdfbox.pdfwriter.ContentStreamWriter
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.PDResources
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import com.tom_roush.pdfbox.pdmodel.font.PDFont
import com.tom_roush.pdfbox.pdmodel.font.PDType0Font
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font
import com.tom_roush.pdfbox.pdmodel.graphics.color.PDColor
import com.tom_roush.pdfbox.pdmodel.graphics.color.PDDeviceRGB
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotation
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationTextMarkup
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream
import com.tom_roush.pdfbox.util.Matrix
import com.tom_roush.pdfbox.util.Vector
import java.io.ByteArrayInputStream

/** A redaction's outline colour; PDF has no key of its own for it. */
internal val OUTLINE_COLOR = COSName.getPDFName("OC")
internal val OVERLAY_TEXT = COSName.getPDFName("OverlayText")
internal val REPEAT = COSName.getPDFName("Repeat")

/** A redaction read from a file: pdfbox knows no class for it; it marks its areas as the text markups do. */
internal fun asRedaction(annotation: PDAnnotation): PDAnnotation =
    if (annotation.subtype == "Redact" && annotation !is PDAnnotationTextMarkup) PDAnnotationTextMarkup(annotation.cosObject) else annotation

/** The areas of a redaction: its quad points' boxes, else its box. */
internal fun redactedAreas(annotation: PDAnnotation): List<RectF> {
    val quads = (annotation as? PDAnnotationTextMarkup)?.quadPoints?.toList()?.chunked(8)?.filter { it.size == 8 }.orEmpty()
    if (quads.isEmpty()) return listOfNotNull(annotation.rectangle?.let { RectF(it.lowerLeftX, it.lowerLeftY, it.upperRightX, it.upperRightY) })
    return quads.map { q ->
        val xs = listOf(q[0], q[2], q[4], q[6])
        val ys = listOf(q[1], q[3], q[5], q[7])
        RectF(xs.min(), ys.min(), xs.max(), ys.max())
    }
}

/** The redaction's appearance: its mark, or its areas as they look once redacted. */
internal fun redactionAppearance(document: PDDocument, annotation: PDAnnotation, redacted: Boolean): PDAppearanceDictionary {
    val box = annotation.rectangle ?: PDRectangle(0f, 0f, 0f, 0f)
    // The appearance's box is the annotation's, so that it draws in the page's coordinates.
    val appearance = PDAppearanceStream(document).apply { bBox = box; resources = PDResources() }
    PDPageContentStream(document, appearance).use { stream -> drawRedaction(stream, annotation, redacted) }
    return PDAppearanceDictionary().apply { setNormalAppearance(appearance) }
}

private fun drawRedaction(stream: PDPageContentStream, annotation: PDAnnotation, redacted: Boolean) {
    val areas = redactedAreas(annotation)
    if (!redacted) {
        val outline = (annotation.cosObject.getDictionaryObject(OUTLINE_COLOR) as? COSArray)?.let { PDColor(it, PDDeviceRGB.INSTANCE) }
            ?: annotation.color ?: PDColor(floatArrayOf(1f, 0f, 0f), PDDeviceRGB.INSTANCE)
        stream.setStrokingColor(outline)
        stream.setLineWidth(1f)
        for (area in areas) stream.addRect(area.left, area.top, area.width(), area.height())
        stream.stroke()
        return
    }
    val fill = (annotation as? PDAnnotationTextMarkup)?.interiorColor ?: PDColor(floatArrayOf(0f, 0f, 0f), PDDeviceRGB.INSTANCE)
    stream.setNonStrokingColor(fill)
    for (area in areas) stream.addRect(area.left, area.top, area.width(), area.height())
    stream.fill()
    val text = annotation.cosObject.getString(OVERLAY_TEXT)
    if (text.isNullOrEmpty()) return
    // The overlay text shows in black on a light fill, in white on a dark one.
    val rgb = fill.toRGB()
    val light = (rgb shr 16 and 0xFF) * 299 + (rgb shr 8 and 0xFF) * 587 + (rgb and 0xFF) * 114 > 128_000
    stream.setNonStrokingColor(if (light) 0f else 1f, if (light) 0f else 1f, if (light) 0f else 1f)
    val font = PDType1Font.HELVETICA
    val repeat = annotation.cosObject.getBoolean(REPEAT, false)
    for (area in areas) {
        val width = font.getStringWidth(text) / 1000
        val size = minOf(area.height() * 0.7f, if (repeat) 12f else (area.width() - 2) / width).coerceAtLeast(1f)
        // Repeated, the text fills the area's lines; else it shows once, in the middle.
        val lines = if (repeat) maxOf(1, (area.height() / (size * 1.2f)).toInt()) else 1
        val line = if (repeat) generateSequence { text }.take(maxOf(1, ((area.width() - 2) / (width * size + size)).toInt())).joinToString(" ") else text
        val lineWidth = font.getStringWidth(line) / 1000 * size
        for (i in 0 until lines) {
            val y = area.top + (area.height() - lines * size * 1.2f) / 2 + (lines - 1 - i) * size * 1.2f + size * 0.3f
            stream.beginText()
            stream.setFont(font, size)
            stream.newLineAtOffset(area.left + (area.width() - lineWidth) / 2, y)
            stream.showText(line)
            stream.endText()
        }
    }
}

/**
 * Applies the page's redactions: the text in their areas leaves the page's content, the redacted
 * areas are drawn into the page, and the redactions are removed. Whether the page had any.
 */
internal fun applyRedactions(document: PDDocument, page: PDPage): Boolean {
    val redactions = page.annotations.map(::asRedaction).filter { it.subtype == "Redact" }
    if (redactions.isEmpty()) return false
    val areas = redactions.flatMap(::redactedAreas)
    val streams = page.contentStreams.asSequence().toList()
    if (streams.isNotEmpty()) {
        val tokens = PDFStreamParser(page).apply { parse() }.tokens
        val glyphs = GlyphFinder().apply { processPage(page) }.glyphs
        val rewritten = rewrite(tokens, glyphs.filter { glyph -> areas.any { it.contains(glyph.middleX, glyph.middleY) } }, page.resources)
        // The page's own content streams get the new content (the first) or none, so that no copy of the
        // removed text stays in the file.
        streams.forEachIndexed { i, stream ->
            stream.cosObject.createOutputStream(COSName.FLATE_DECODE).use { out -> if (i == 0) ContentStreamWriter(out).writeTokens(rewritten) }
        }
    }
    PDPageContentStream(document, page, PDPageContentStream.AppendMode.APPEND, true, true).use { stream ->
        for (redaction in redactions) drawRedaction(stream, redaction, true)
    }
    val annots = page.cosObject.getDictionaryObject(COSName.ANNOTS) as? COSArray
    for (redaction in redactions) {
        annots?.let { array -> (0 until array.size()).firstOrNull { array.getObject(it) === redaction.cosObject }?.let(array::remove) }
    }
    annots?.isNeedToBeUpdated = true
    return true
}

/** A glyph drawn by the content: the operator (counted from 0) and the glyph of it (counted from 0), its middle and its advance in the text's thousandths. */
private class Glyph(val operator: Int, val index: Int, val middleX: Float, val middleY: Float, val advance: Float)

/** Finds the glyphs of a page's content with the place that each takes. */
private class GlyphFinder : PDFStreamEngine() {
    val glyphs = ArrayList<Glyph>()
    private var operator = -1
    private var index = 0

    init {
        listOf(
            BeginText(), EndText(), Concatenate(), Save(), Restore(), SetGraphicsStateParameters(), SetMatrix(), MoveText(),
            MoveTextSetLeading(), NextLine(), SetCharSpacing(), SetFontAndSize(), SetTextHorizontalScaling(), SetTextLeading(),
            SetTextRenderingMode(), SetTextRise(), SetWordSpacing(), ShowText(), ShowTextAdjusted(), ShowTextLine(), ShowTextLineAndSpace(),
        ).forEach(::addOperator)
    }

    override fun processOperator(operator: Operator, operands: List<COSBase>) {
        this.operator++
        index = 0
        super.processOperator(operator, operands)
    }

    override fun showGlyph(textRenderingMatrix: Matrix, font: PDFont, code: Int, unicode: String?, displacement: Vector) {
        val state = graphicsState.textState
        val from = textRenderingMatrix.transformPoint(0f, 0.3f)
        val to = textRenderingMatrix.transformPoint(displacement.x, 0.3f)
        val spacing = state.characterSpacing + if (code == 32 && font !is PDType0Font) state.wordSpacing else 0f
        val advance = displacement.x * 1000 + if (state.fontSize != 0f) spacing * 1000 / state.fontSize else 0f
        glyphs += Glyph(operator, index++, (from.x + to.x) / 2, (from.y + to.y) / 2, advance)
    }
}

/**
 * The content with the glyphs taken out: an operator that showed one shows the others with a TJ
 * array, where each glyph taken out leaves its advance as a move, so that the glyphs after it keep
 * their places.
 */
private fun rewrite(tokens: List<Any>, removed: List<Glyph>, resources: PDResources?): List<Any> {
    val byOperator = removed.groupBy { it.operator }
    val result = ArrayList<Any>()
    val operands = ArrayList<Any>()
    var operatorIndex = -1
    // The font of each text-showing operator, as the content sets it (q and Q aside: their fonts are
    // kept on a stack).
    val fonts = ArrayList<String?>().apply { add(null) }
    for (token in tokens) {
        if (token !is Operator) {
            operands += token
            continue
        }
        operatorIndex++
        when (token.name) {
            "q" -> fonts.add(fonts.last())
            "Q" -> if (fonts.size > 1) fonts.removeAt(fonts.size - 1)
            "Tf" -> fonts[fonts.size - 1] = (operands.getOrNull(0) as? COSName)?.name
        }
        val gone = byOperator[operatorIndex]
        if (gone == null || token.name !in setOf("Tj", "TJ", "'", "\"")) {
            result.addAll(operands)
            result += token
            operands.clear()
            continue
        }
        val removedIndexes = gone.associateBy { it.index }
        val shown = COSArray()
        var glyph = 0
        val strings = when (token.name) {
            "TJ" -> (operands.lastOrNull() as? COSArray)?.toList().orEmpty()
            else -> listOfNotNull(operands.lastOrNull() as? COSString)
        }
        for (item in strings) {
            if (item !is COSString) {
                shown.add(item)
                continue
            }
            val codes = codesOf(item.bytes, resources, fonts.last())
            var kept = java.io.ByteArrayOutputStream()
            for (code in codes) {
                val taken = removedIndexes[glyph++]
                if (taken == null) {
                    kept.write(code)
                } else {
                    if (kept.size() > 0) shown.add(COSString(kept.toByteArray()))
                    kept = java.io.ByteArrayOutputStream()
                    shown.add(COSFloat(-taken.advance))
                }
            }
            if (kept.size() > 0) shown.add(COSString(kept.toByteArray()))
        }
        // ' and " move to the next line (" sets the spacings first) before they show their text.
        when (token.name) {
            "'" -> result += Operator.getOperator("T*")
            "\"" -> {
                result.addAll(listOf(operands[0], Operator.getOperator("Tw"), operands[1], Operator.getOperator("Tc"), Operator.getOperator("T*")))
            }
        }
        result.add(shown)
        result += Operator.getOperator("TJ")
        operands.clear()
    }
    result.addAll(operands)
    return result
}

/** The codes of a string as its font reads them: one byte each, or two for a font whose codes are. */
private fun codesOf(bytes: ByteArray, resources: PDResources?, fontName: String?): List<ByteArray> {
    val font = fontName?.let { resources?.getFont(COSName.getPDFName(it)) }
    if (font == null) return bytes.map { byteArrayOf(it) }
    val input = ByteArrayInputStream(bytes)
    val codes = ArrayList<ByteArray>()
    while (input.available() > 0) {
        val before = input.available()
        font.readCode(input)
        val length = before - input.available()
        codes += bytes.copyOfRange(bytes.size - before, bytes.size - before + length)
    }
    return codes
}
