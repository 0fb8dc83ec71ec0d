/*
 * Stand-in for the native document engine (see Engine.kt): the document editor. It edits a working
 * copy of the document with pdfbox-android; each change first keeps a snapshot of the copy, which
 * undo and redo restore.
 */
package engine

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import com.pspdfkit.internal.jni.NativeDataDescriptor
import com.pspdfkit.internal.jni.NativeDocument
import com.pspdfkit.internal.jni.NativeDocumentEditor
import com.pspdfkit.internal.jni.NativeDocumentSaveOptions
import com.pspdfkit.internal.jni.NativeEditingChange
import com.pspdfkit.internal.jni.NativeEditingOperation
import com.pspdfkit.internal.jni.NativeNewPageConfiguration
import com.pspdfkit.internal.jni.NativePageInfo
import com.pspdfkit.internal.jni.NativePageRenderingConfig
import com.pspdfkit.internal.jni.NativeRenderResult
import com.pspdfkit.internal.jni.NativeRenderResultError
import com.pspdfkit.internal.jni.NativeResult
import com.pspdfkit.utils.Size
import com.tom_roush.pdfbox.cos.COSDictionary
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.rendering.PDFRenderer
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayDeque
import java.util.HashSet

/**
 * Every edit runs through change, which saves the whole working copy to bytes for the undo stack
 * and clears the redo stack before the edit runs, so each edit costs one full serialization. Page
 * indexes outside the current range are dropped without error, and destination indexes are clamped
 * to the range from zero to the page count. Writes go to a hidden temporary file beside the
 * target, which is then renamed over it. Documents opened for imports and page sources stay open
 * until _djinni_private_destroy closes them.
 */
class PdfBoxDocumentEditor internal constructor(private val source: PdfBoxDocument?) : NativeDocumentEditor.CppProxy() {
    private var working: PDDocument = source?.let { synchronized(it) { PDDocument.load(bytesOf(it.document)) } } ?: PDDocument()
    private val undoStack = ArrayDeque<ByteArray>()
    private val redoStack = ArrayDeque<ByteArray>()
    /** Documents whose pages were imported; pdfbox reads them while it writes the copy. */
    private val imported = ArrayList<PDDocument>()
    /** Snapshots of the documents whose pages new pages copy. */
    private val pageSources = HashMap<NativeDocument, PDDocument>()

    private fun bytesOf(document: PDDocument): ByteArray = ByteArrayOutputStream().also { document.saveDecrypted(it) }.toByteArray()

    /** Keeps a snapshot for undo, then runs the change. */
    private fun change(block: () -> List<NativeEditingChange>): ArrayList<NativeEditingChange> = synchronized(this) {
        undoStack.push(bytesOf(working))
        redoStack.clear()
        ArrayList(block())
    }

    private fun sorted(pageIndexes: HashSet<Int>) = pageIndexes.filter { it in 0 until working.numberOfPages }.sorted()

    private fun insert(page: PDPage, index: Int) {
        val pages = working.pages
        if (index >= pages.count) pages.add(page) else pages.insertBefore(page, pages.get(index))
    }

    override fun getPageCount() = synchronized(this) { working.numberOfPages }

    override fun getPageInfo(pageIndex: Int): NativePageInfo? = synchronized(this) {
        if (pageIndex !in 0 until working.numberOfPages) return null
        val page = working.getPage(pageIndex)
        val box = page.cropBox
        NativePageInfo(Size(box.width, box.height), ((page.rotation / 90 % 4 + 4) % 4).toByte(), 0, RectF(box.lowerLeftX, box.upperRightY, box.upperRightX, box.lowerLeftY))
    }

    override fun addPage(destinationIndex: Int, configuration: NativeNewPageConfiguration) = change {
        val page = PdfBoxProcessor.newPage(working, configuration, pageSources)
        val index = destinationIndex.coerceIn(0, working.numberOfPages)
        insert(page, index)
        listOf(NativeEditingChange(NativeEditingOperation.INSERT, index, index, -1))
    }

    override fun removePages(pageIndexes: HashSet<Int>) = change {
        sorted(pageIndexes).asReversed().map { index ->
            working.removePage(index)
            NativeEditingChange(NativeEditingOperation.REMOVE, index, index, -1)
        }
    }

    override fun rotatePages(pageIndexes: HashSet<Int>, degrees: Int) = change {
        sorted(pageIndexes).map { index ->
            val page = working.getPage(index)
            page.rotation = ((page.rotation + degrees) % 360 + 360) % 360
            NativeEditingChange(NativeEditingOperation.ROTATE, index, index, -1)
        }
    }

    override fun movePages(pageIndexes: HashSet<Int>, destinationIndex: Int) = change {
        val indexes = sorted(pageIndexes)
        val pages = indexes.map { working.getPage(it) }
        for (index in indexes.asReversed()) working.removePage(index)
        // The destination counts the pages before it that stay.
        val target = (destinationIndex - indexes.count { it < destinationIndex }).coerceIn(0, working.numberOfPages)
        pages.forEachIndexed { i, page -> insert(page, target + i) }
        indexes.mapIndexed { i, index -> NativeEditingChange(NativeEditingOperation.MOVE, index, target + i, -1) }
    }

    override fun duplicatePages(pageIndexes: HashSet<Int>) = change {
        var inserted = 0
        sorted(pageIndexes).map { index ->
            val source = working.getPage(index + inserted)
            val copy = PDPage(COSDictionary(source.cosObject))
            insert(copy, index + inserted + 1)
            inserted++
            NativeEditingChange(NativeEditingOperation.INSERTREFERENCE, index + inserted, index + inserted, index + inserted - 1)
        }
    }

    override fun importDocument(destinationIndex: Int, source: NativeDataDescriptor): ArrayList<NativeEditingChange> {
        val opened = Engine.open(source)
        val other = (opened.document as? PdfBoxDocument)?.document ?: throw IOException(opened.errorString)
        imported.add(other)
        return change {
            var index = destinationIndex.coerceIn(0, working.numberOfPages)
            other.pages.map { page ->
                val copy = working.importPage(page)
                working.pages.remove(copy)
                insert(copy, index)
                NativeEditingChange(NativeEditingOperation.INSERT, index, index, -1).also { index++ }
            }
        }
    }

    override fun canUndo() = synchronized(this) { undoStack.isNotEmpty() }

    override fun canRedo() = synchronized(this) { redoStack.isNotEmpty() }

    override fun undo() = restore(undoStack, redoStack)

    override fun redo() = restore(redoStack, undoStack)

    /** The snapshot replaces the working copy; the changes are not listed again. */
    private fun restore(from: ArrayDeque<ByteArray>, to: ArrayDeque<ByteArray>): ArrayList<NativeEditingChange> = synchronized(this) {
        val snapshot = from.poll() ?: return ArrayList()
        to.push(bytesOf(working))
        working.close()
        working = PDDocument.load(snapshot)
        ArrayList()
    }

    override fun renderPage(pageIndex: Int, bitmap: Bitmap, width: Int, height: Int, config: NativePageRenderingConfig?): NativeRenderResult = synchronized(this) {
        val info = getPageInfo(pageIndex) ?: return NativeRenderResult(true, NativeRenderResultError.UNKNOWN)
        val turned = info.rotation % 2 == 1
        val paper = config?.paperColor ?: android.graphics.Color.WHITE
        try {
            PDFRenderer(working).renderPageToGraphics(
                pageIndex, Paint().apply { color = paper }, Canvas(bitmap),
                width / (if (turned) info.size.height else info.size.width), height / (if (turned) info.size.width else info.size.height),
            )
            NativeRenderResult(false, null)
        } catch (e: IOException) {
            NativeRenderResult(true, NativeRenderResultError.UNKNOWN)
        }
    }

    override fun saveDocument(options: NativeDocumentSaveOptions?): NativeResult {
        val file = source?.file ?: return NativeResult(true, "The document was not opened from a file.")
        return writeToFilePath(file.path, options)
    }

    override fun writeToFilePath(path: String, options: NativeDocumentSaveOptions?): NativeResult = synchronized(this) {
        write(working, File(path), options)
    }

    override fun exportPages(path: String, pageIndexes: HashSet<Int>, options: NativeDocumentSaveOptions?): NativeResult = synchronized(this) {
        PDDocument().use { export ->
            for (index in sorted(pageIndexes)) export.importPage(working.getPage(index))
            write(export, File(path), options)
        }
    }

    override fun _djinni_private_destroy() = synchronized(this) {
        working.close()
        imported.forEach { it.close() }
        pageSources.values.forEach { it.close() }
    }

    private fun write(document: PDDocument, target: File, options: NativeDocumentSaveOptions?): NativeResult {
        val temp = File(target.absoluteFile.parentFile, ".${target.name}.saving")
        return try {
            val security = options?.securityOptions
            FileOutputStream(temp).use { out ->
                // pdfbox encrypts what it writes in place: a copy is encrypted, so that the pages stay editable.
                if (security == null) {
                    document.save(out)
                } else {
                    PDDocument.load(bytesOf(document)).use { copy ->
                        copy.protect(protectionOf(security))
                        copy.save(out)
                    }
                }
            }
            if (!temp.renameTo(target)) {
                temp.copyTo(target, overwrite = true)
                temp.delete()
            }
            NativeResult(false, null)
        } catch (e: IOException) {
            temp.delete()
            NativeResult(true, e.message ?: e.toString())
        }
    }
}
