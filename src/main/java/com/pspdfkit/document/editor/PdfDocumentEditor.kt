package com.pspdfkit.document.editor

import android.content.Context
import com.pspdfkit.document.DocumentSaveOptions
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.document.processor.NewPage
import com.pspdfkit.undo.EditingChange

/**
 * Edits the pages of a document on a copy: each edit returns the changes it made, and can be
 * undone; the document itself changes once the editor saves it. Each call waits for the one
 * before it.
 */
interface PdfDocumentEditor {
    /** The document that the editor was made for. */
    val document: PdfDocument

    suspend fun getPageCount(): Int

    /** Adds the page so that it stands at [destinationIndex]. */
    suspend fun addPage(destinationIndex: Int, newPage: NewPage): List<EditingChange>

    suspend fun removePages(pageIndexes: Set<Int>): List<EditingChange>

    /** Turns the pages by [rotation] degrees, a multiple of 90. */
    suspend fun rotatePages(pageIndexes: Set<Int>, rotation: Int): List<EditingChange>

    /** Moves the pages, in their order, before the page now at [destinationIndex] (the end, if none is there). */
    suspend fun movePages(pageIndexes: Set<Int>, destinationIndex: Int): List<EditingChange>

    /** Inserts a copy of each page after it. */
    suspend fun duplicatePages(pageIndexes: Set<Int>): List<EditingChange>

    suspend fun canUndo(): Boolean

    suspend fun canRedo(): Boolean

    suspend fun undo(): List<EditingChange>

    suspend fun redo(): List<EditingChange>

    /** Writes the edited pages over the document's source, with [saveOptions] or the document's own. */
    suspend fun saveDocument(context: Context, saveOptions: DocumentSaveOptions?): Boolean
}
