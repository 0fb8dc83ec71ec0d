package com.pspdfkit.ui

import androidx.lifecycle.lifecycleScope
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.document.providers.ProgressDataProvider
import com.pspdfkit.internal.document.DocumentSaver
import com.pspdfkit.listeners.DocumentListener
import com.pspdfkit.internal.views.document.SpecialModeState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Loads the fragment's document through the document load's steps ([runDocumentLoad],
 * [loadPdfDocument]); an earlier load still running is cancelled.
 */
internal fun PdfFragment.launchDocumentLoad() {
    documentLoadJob?.cancel()
    val job = lifecycleScope.launch(start = CoroutineStart.LAZY) {
        runDocumentLoad(this@launchDocumentLoad, { loadPdfDocument()?.let { onDocumentOpened(it) } }, { onDocumentOpenFailed(it) })
    }
    documentLoadJob = job
    job.start()
}

/** Opens the document that the arguments name off the main thread; its loading progress shows meanwhile. */
internal suspend fun PdfFragment.openDocument(): PdfDocument? {
    val progressFlows = listOfNotNull((documentDataProvider as? ProgressDataProvider)?.observeProgress())
    setDocumentLoadingProgressJob(lifecycleScope.launch { collectDocumentLoadingProgress(progressFlows) })
    val context = requireContext().applicationContext
    return withContext(Dispatchers.IO) { openDocumentFromArguments(context) }
}

/**
 * Saves the document's changes through a [DocumentSaver] ([saveAsync]); the save runs on, and
 * tells the listeners, even when the fragment goes away meanwhile.
 */
internal fun PdfFragment.launchDocumentSave(document: PdfDocument): Job =
    CoroutineScope(Dispatchers.Main.immediate).launch {
        // A failed save drops the document's cached pages (invalidateOnSaveFailed).
        val onSaveFailed = object : DocumentListener {
            override fun onDocumentSaveFailed(document: PdfDocument, exception: Throwable) { launch { invalidateOnSaveFailed(document) } }
        }
        saveAsync(DocumentSaver(document) { documentListenersSnapshot + onSaveFailed })
    }

/** Selects again what was selected before the fragment was made anew: its annotations, its form element. */
internal fun PdfFragment.launchSpecialModeStateRestore(specialModeState: SpecialModeState) {
    lifecycleScope.launch {
        restoreSelectedAnnotations(specialModeState)
        restoreSelectedFormElements(specialModeState)
    }
}
