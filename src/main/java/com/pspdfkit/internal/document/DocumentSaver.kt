package com.pspdfkit.internal.document

import com.pspdfkit.document.PdfDocument
import com.pspdfkit.listeners.DocumentListener
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Saves a document's changes for its screen: the document listeners may cancel the save
 * ([DocumentListener.onDocumentSave]); they are told whether it was saved, had nothing to save, or
 * failed.
 */
internal class DocumentSaver(
    private val document: PdfDocument,
    private val documentListeners: () -> List<DocumentListener>,
) {
    /** Saves off the main thread; a failure is told to the listeners and thrown on. */
    suspend fun saveAsync() {
        val saveOptions = document.defaultDocumentSaveOptions
        if (documentListeners().any { !it.onDocumentSave(document, saveOptions) }) {
            documentListeners().forEach { it.onDocumentSaveCancelled(document) }
            return
        }
        val saved = try {
            withContext(Dispatchers.IO) { document.saveIfModified(saveOptions) }
        } catch (error: CancellationException) {
            throw error
        } catch (error: Throwable) {
            documentListeners().forEach { it.onDocumentSaveFailed(document, error) }
            throw error
        }
        documentListeners().forEach { if (saved) it.onDocumentSaved(document) else it.onDocumentSaveCancelled(document) }
    }
}
