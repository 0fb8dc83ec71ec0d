/*
 * Opens a PDF file embedded in the current document inside the same fragment. executeAction checks
 * the action's file name and the fragment's document right away, then starts a coroutine on the
 * fragment's lifecycle scope. That coroutine looks up the embedded file by name and, if it is
 * found, passes it to openEmbeddedFile. openEmbeddedFile prepares a content URI for the file and
 * swaps the fragment's document source and page index.
 */
package com.pspdfkit.internal.annotations.actions.executors

import androidx.lifecycle.lifecycleScope
import com.pspdfkit.annotations.actions.ActionSender
import com.pspdfkit.annotations.actions.GoToEmbeddedAction
import com.pspdfkit.document.DocumentSource
import com.pspdfkit.document.files.EmbeddedFile
import com.pspdfkit.document.providers.ContentResolverDataProvider
import com.pspdfkit.document.sharing.DocumentSharingProviderProcessor
import com.pspdfkit.ui.PdfFragment
import kotlinx.coroutines.launch

/**
 * Handles executing go to embedded actions on open documents.
 *
 */
internal class GoToEmbeddedActionExecutor(private val fragment: PdfFragment) : ActionExecutor<GoToEmbeddedAction> {

    override fun executeAction(action: GoToEmbeddedAction, sender: ActionSender?): Boolean {
        val embeddedPdfFileName = action.pdfPath
        val document = fragment.document
        // A null or empty file name, or no loaded document, returns false without starting any
        // work.
        if (embeddedPdfFileName == null || embeddedPdfFileName.isEmpty() || document == null) {
            return false
        }

        // Load the embedded file asynchronously.
        fragment.lifecycleScope.launch {
            val file = document.embeddedFilesProvider.getEmbeddedFileWithFileNameAsync(embeddedPdfFileName, true)
            if (file != null) {
                openEmbeddedFile(file, action.getPageIndex())
            }
        }

        // true only means the lookup was started; if no file with that name exists, nothing
        // happens and no error is reported.
        return true
    }

    private suspend fun openEmbeddedFile(embeddedFile: EmbeddedFile, pageIndex: Int) {
        // requireContext throws if the fragment is no longer attached when the lookup finishes.
        val context = fragment.requireContext()
        val uri = DocumentSharingProviderProcessor.prepareEmbeddedFileForSharing(context, embeddedFile)
        fragment.customPdfSource = DocumentSource(ContentResolverDataProvider(uri))
        fragment.pageIndex = pageIndex
    }
}
