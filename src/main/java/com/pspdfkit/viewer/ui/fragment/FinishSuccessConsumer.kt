package com.pspdfkit.viewer.ui.fragment

import P7.g_2
import com.pspdfkit.viewer.filesystem.model.FileSystemResource
import java.io.File

/**
 * This consumer is executed after the PDF has been created.
 */
internal class FinishSuccessConsumer(private val tempFile: File, private val fragment: DocumentCreationFragment) : g_2<FileSystemResource> {
    override fun accept(t: FileSystemResource) {
        // The temp file is removed before the fragment is notified.
        tempFile.delete()
        // Any resource that is not the file model makes this cast throw.
        fragment.finishSuccessful(t as com.pspdfkit.viewer.filesystem.model.File)
        fragment.hideProgressDialog()
    }
}
