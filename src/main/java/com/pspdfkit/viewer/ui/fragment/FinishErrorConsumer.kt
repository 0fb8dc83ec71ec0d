package com.pspdfkit.viewer.ui.fragment

import P7.g_2
import java.io.File

/**
 * This consumer is executed after an error has occurred while creating the PDF.
 */
internal class FinishErrorConsumer(private val tempFile: File, private val fragment: DocumentCreationFragment) : g_2<Throwable> {
    override fun accept(t: Throwable) {
        // Same cleanup as on success, so the temp file is deleted on either outcome.
        tempFile.delete()
        fragment.finishWithError(t)
        fragment.hideProgressDialog()
    }
}
