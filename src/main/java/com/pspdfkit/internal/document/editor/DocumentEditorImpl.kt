package com.pspdfkit.internal.document.editor

import android.content.Context
import com.pspdfkit.document.DocumentSaveOptions
import com.pspdfkit.document.DocumentSource
import com.pspdfkit.document.editor.PdfDocumentEditor
import com.pspdfkit.document.processor.NewPage
import com.pspdfkit.internal.jni.NativeDocumentEditor
import com.pspdfkit.internal.jni.NativeEditingChange
import com.pspdfkit.internal.jni.NativeResult
import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.undo.EditingChange
import com.pspdfkit.undo.EditingOperation
import java.io.File
import java.io.IOException
import java.io.OutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/** The page editor of an open document, over the engine's document editor. */
class DocumentEditorImpl(override val document: InternalPdfDocument) : PdfDocumentEditor {
    /** The engine's editor: its pages are those that the thumbnail grid shows while editing. */
    val nativeDocumentEditor: NativeDocumentEditor = NativeDocumentEditor.create(document.nativeDocument)

    /** Runs the edits in the order they were asked for, off the main thread. */
    private val lock = Mutex()

    private suspend fun <T> edit(block: NativeDocumentEditor.() -> T): T =
        lock.withLock { withContext(Dispatchers.IO) { nativeDocumentEditor.block() } }

    private fun List<NativeEditingChange>.toChanges() = map {
        EditingChange(EditingOperation.values()[it.operation.ordinal], it.affectedPageIndex, it.pageIndexDestination, it.pageReferenceSourceIndex)
    }

    override suspend fun getPageCount() = edit { pageCount }

    override suspend fun addPage(destinationIndex: Int, newPage: NewPage) = edit { addPage(destinationIndex, newPage.toNative()).toChanges() }

    override suspend fun removePages(pageIndexes: Set<Int>) = edit { removePages(HashSet(pageIndexes)).toChanges() }

    override suspend fun rotatePages(pageIndexes: Set<Int>, rotation: Int) = edit { rotatePages(HashSet(pageIndexes), rotation).toChanges() }

    override suspend fun movePages(pageIndexes: Set<Int>, destinationIndex: Int) = edit { movePages(HashSet(pageIndexes), destinationIndex).toChanges() }

    override suspend fun duplicatePages(pageIndexes: Set<Int>) = edit { duplicatePages(HashSet(pageIndexes)).toChanges() }

    override suspend fun canUndo() = edit { canUndo() }

    override suspend fun canRedo() = edit { canRedo() }

    override suspend fun undo() = edit { undo().toChanges() }

    override suspend fun redo() = edit { redo().toChanges() }

    override suspend fun saveDocument(context: Context, saveOptions: DocumentSaveOptions?): Boolean = edit {
        check(saveDocument(InternalPdfDocument.toNative(saveOptions ?: document.defaultDocumentSaveOptions)))
        true
    }

    /** Inserts the pages of the document at [source], the first at [destinationIndex]. */
    suspend fun importDocument(context: Context, source: DocumentSource, destinationIndex: Int) =
        edit { importDocument(destinationIndex, InternalPdfDocument.descriptorFor(source)).toChanges() }

    /** Writes the pages, as edited, to a new file in the app's cache. */
    suspend fun exportPagesToTemporaryFile(context: Context, pageIndexes: Set<Int>, saveOptions: DocumentSaveOptions?): File = edit {
        val file = File.createTempFile("pages", ".pdf", context.cacheDir)
        check(exportPages(file.path, HashSet(pageIndexes), InternalPdfDocument.toNative(saveOptions ?: document.defaultDocumentSaveOptions)))
        file
    }

    /** Writes every page, as edited, to a new file in the app's cache. */
    suspend fun saveDocumentToTemporaryFile(context: Context, saveOptions: DocumentSaveOptions?): File =
        exportPagesToTemporaryFile(context, (0 until getPageCount()).toSet(), saveOptions)

    /** Copies a file that the editor wrote to [out], then deletes it. */
    suspend fun moveCachedDocumentToDestination(cachedDocument: File, out: OutputStream) = withContext(Dispatchers.IO) {
        out.use { cachedDocument.inputStream().use { input -> input.copyTo(it) } }
        cachedDocument.delete()
    }

    private fun check(result: NativeResult?) {
        if (result != null && result.hasError) throw IOException("The document could not be saved: ${result.errorString}")
    }
}
