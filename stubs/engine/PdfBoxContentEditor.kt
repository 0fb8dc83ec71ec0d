/*
 * Stand-in for the native document engine (see Engine.kt): the content editor. A page's text blocks
 * are its text objects (each BT ... ET of the page's own content), their text and place read with
 * pdfbox-android's text stripper. Edits change the blocks' text here; saving writes each changed
 * block into the page's content: its first text-showing operator shows the new text (a line each,
 * one leading apart) in the block's font, and its other text-showing operators are dropped. It has
 * no font faces to offer, and lays text out no further: a block keeps its rectangle.
 */
package engine

import android.graphics.RectF
import com.pspdfkit.internal.jni.NativeContentEditingCommand
import com.pspdfkit.internal.jni.NativeContentEditingResult
import com.pspdfkit.internal.jni.NativeContentEditor
import com.tom_roush.pdfbox.contentstream.operator.Operator
import com.tom_roush.pdfbox.cos.COSBase
import com.tom_roush.pdfbox.cos.COSFloat
import com.tom_roush.pdfbox.cos.COSInteger
import com.tom_roush.pdfbox.cos.COSName
import com.tom_roush.pdfbox.cos.COSNumber
import com.tom_roush.pdfbox.cos.COSString
import com.tom_roush.pdfbox.pdfparser.PDFStreamParser
import com.tom_roush.pdfbox.pdfwriter.ContentStreamWriter
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.common.PDStream
import com.tom_roush.pdfbox.pdmodel.font.PDFont
import com.tom_roush.pdfbox.pdmodel.graphics.form.PDFormXObject
import com.tom_roush.pdfbox.text.PDFTextStripper
import com.tom_roush.pdfbox.text.TextPosition
import java.io.ByteArrayOutputStream
import org.json.JSONArray
import org.json.JSONObject

class PdfBoxContentEditor internal constructor(private val source: PdfBoxDocument) : NativeContentEditor.CppProxy() {
    /** A text object of a page: its index among the page's text objects, its text now and as saved. */
    private class Block(val pageIndex: Int, val index: Int, var text: String, val rect: RectF) {
        val id get() = "$pageIndex-$index"
        var saved = text
        var version = 0
    }

    private val pages = HashMap<Int, List<Block>>()

    /**
     * The body is empty, so nothing is released on destroy, whereas a Djinni-generated proxy's
     * destroy frees its native object once and marks the proxy as destroyed.
     */
    override fun _djinni_private_destroy() {}

    override fun executeCommand(command: NativeContentEditingCommand, jsonInput: String): NativeContentEditingResult = synchronized(source) {
        try {
            val input = if (jsonInput.startsWith("{")) JSONObject(jsonInput) else JSONObject()
            val answer: Any = when (command) {
                NativeContentEditingCommand.GET_TEXT_BLOCKS, NativeContentEditingCommand.DETECT_PARAGRAPHS ->
                    JSONArray(blocks(input.getInt("pageIndex")).map { textBlockJson(it) })
                NativeContentEditingCommand.AVAILABLE_FACES -> JSONArray()
                NativeContentEditingCommand.LAYOUT -> block(input).let { updateInfoJson(it, input.optJSONObject("selection")) }
                NativeContentEditingCommand.INSERT_TEXT -> block(input).let { block ->
                    val range = input.optJSONObject("range")
                    val start = range?.getInt("start")?.coerceIn(0, block.text.length) ?: block.text.length
                    val end = range?.getInt("end")?.coerceIn(start, block.text.length) ?: start
                    block.text = block.text.substring(0, start) + input.getString("text") + block.text.substring(end)
                    block.version++
                    updateInfoJson(block, JSONObject().put("start", start + input.getString("text").length).put("end", start + input.getString("text").length))
                }
                NativeContentEditingCommand.SAVE_TO_DOCUMENT -> {
                    for ((pageIndex, blocks) in pages) {
                        val changed = blocks.filter { it.text != it.saved }
                        if (changed.isEmpty()) continue
                        writeBlocks(source.document.getPage(pageIndex), changed.associateBy { it.index })
                        changed.forEach { it.saved = it.text }
                        source.invalidateText(pageIndex)
                        source.markPageUpdated(pageIndex)
                    }
                    JSONObject()
                }
            }
            NativeContentEditingResult(null, answer.toString())
        } catch (e: Exception) {
            NativeContentEditingResult(e.message ?: e.toString(), null)
        }
    }

    private fun block(input: JSONObject): Block {
        val id = input.getString("textBlockId")
        val pageIndex = id.substringBefore('-').toInt()
        return blocks(pageIndex).firstOrNull { it.id == id } ?: throw IllegalArgumentException("No text block $id")
    }

    private fun blocks(pageIndex: Int): List<Block> = pages.getOrPut(pageIndex) {
        val stripper = TextObjectStripper(pageIndex)
        stripper.startPage = pageIndex + 1
        stripper.endPage = pageIndex + 1
        stripper.getText(source.document)
        stripper.blocks
    }

    /** A block as the content editing model reads it: its place from the page's top left. */
    private fun textBlockJson(block: Block): JSONObject {
        val pageHeight = source.document.getPage(block.pageIndex).mediaBox.height
        return JSONObject()
            .put("id", block.id)
            .put("pageIndex", block.pageIndex)
            .put("state", JSONObject().put("anchor", vec(block.rect.left, pageHeight - block.rect.top)).put("alignment", "begin"))
            .put("updateInfo", updateInfoJson(block, null))
    }

    private fun updateInfoJson(block: Block, selection: JSONObject?) = JSONObject()
        .put("text", block.text)
        .put("contentRect", JSONObject().put("offset", vec(0f, 0f)).put("size", vec(block.rect.width(), block.rect.top - block.rect.bottom)))
        .put("version", block.version)
        .apply { if (selection != null) put("selection", selection) }

    private fun vec(x: Float, y: Float) = JSONObject().put("x", x.toDouble()).put("y", y.toDouble())

    /** Writes the blocks' new text in place of their text objects' shown text. */
    private fun writeBlocks(page: PDPage, changed: Map<Int, Block>) {
        val parser = PDFStreamParser(page)
        parser.parse()
        val tokens = ArrayList<Any>()
        val operands = ArrayList<Any>()
        var textObject = -1
        var block: Block? = null
        var shown = false
        var font: PDFont? = null
        var fontSize = 12f
        for (token in parser.tokens) {
            if (token !is Operator) {
                operands.add(token)
                continue
            }
            when (token.name) {
                "BT" -> {
                    textObject++
                    block = changed[textObject]
                    shown = false
                }
                "Tf" -> {
                    font = (operands.getOrNull(0) as? COSName)?.let { page.resources.getFont(it) }
                    fontSize = (operands.getOrNull(1) as? COSNumber)?.floatValue() ?: fontSize
                }
            }
            if (block != null && token.name in listOf("Tj", "TJ", "'", "\"")) {
                if (!shown) {
                    if (token.name == "\"") tokens.addAll(listOf(operands[0], Operator.getOperator("Tw"), operands[1], Operator.getOperator("Tc")))
                    if (token.name != "Tj" && token.name != "TJ") tokens.add(Operator.getOperator("T*"))
                    block.text.split('\n').forEachIndexed { line, text ->
                        if (line > 0) tokens.addAll(listOf(COSInteger.ZERO, COSFloat(-fontSize * 1.2f), Operator.getOperator("Td")))
                        tokens.addAll(listOf(COSString(encode(font, text)), Operator.getOperator("Tj")))
                    }
                    shown = true
                }
            } else {
                tokens.addAll(operands)
                tokens.add(token)
            }
            operands.clear()
        }
        tokens.addAll(operands)
        val content = ByteArrayOutputStream()
        ContentStreamWriter(content).writeTokens(tokens)
        val stream = PDStream(source.document)
        stream.createOutputStream(COSName.FLATE_DECODE).use { it.write(content.toByteArray()) }
        stream.cosObject.isNeedToBeUpdated = true
        page.setContents(stream)
    }

    /** The text in the font's encoding; characters that the font can't show are left out. */
    private fun encode(font: PDFont?, text: String): ByteArray {
        if (font == null) return text.toByteArray(Charsets.ISO_8859_1)
        val bytes = ByteArrayOutputStream()
        for (c in text) {
            try {
                bytes.write(font.encode(c.toString()))
            } catch (e: Exception) {
                // Not in the font's encoding.
            }
        }
        return bytes.toByteArray()
    }

    /** Gathers the characters of each text object of a page's own content (not of its forms). */
    private class TextObjectStripper(private val pageIndex: Int) : PDFTextStripper() {
        val blocks = ArrayList<Block>()
        private var textObject = -1
        private var formDepth = 0
        private var text: StringBuilder? = null
        private var rect: RectF? = null
        private var last: TextPosition? = null

        override fun showForm(form: PDFormXObject) {
            formDepth++
            try {
                super.showForm(form)
            } finally {
                formDepth--
            }
        }

        override fun beginText() {
            super.beginText()
            if (formDepth > 0) return
            textObject++
            text = StringBuilder()
            rect = null
            last = null
        }

        override fun endText() {
            super.endText()
            if (formDepth > 0) return
            val text = text ?: return
            val rect = rect
            if (text.isNotBlank() && rect != null) blocks.add(Block(pageIndex, textObject, text.toString(), rect))
            this.text = null
        }

        override fun processTextPosition(position: TextPosition) {
            val text = text ?: return
            if (formDepth > 0) return
            val unicode = position.unicode ?: return
            val glyph = glyphRect(position)
            val previous = last
            if (previous != null) {
                if (Math.abs(previous.yDirAdj - position.yDirAdj) > position.heightDir / 2) {
                    text.append('\n')
                } else if (position.xDirAdj - (previous.xDirAdj + previous.widthDirAdj) > position.widthOfSpace / 2) {
                    text.append(' ')
                }
            }
            text.append(unicode)
            last = position
            rect = rect?.apply {
                left = minOf(left, glyph.left)
                right = maxOf(right, glyph.right)
                top = maxOf(top, glyph.top)
                bottom = minOf(this.bottom, glyph.bottom)
            } ?: glyph
        }
    }
}
