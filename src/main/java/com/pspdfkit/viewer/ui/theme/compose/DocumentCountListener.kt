/*
 * Keeps a Compose int state equal to the coordinator's current number of documents. After each add
 * or remove it rereads the full list size instead of adding or subtracting, so a missed event
 * cannot leave the count off.
 */
package com.pspdfkit.viewer.ui.theme.compose

import androidx.compose.runtime.MutableIntState
import com.pspdfkit.ui.DocumentCoordinator
import com.pspdfkit.ui.DocumentDescriptor

internal class DocumentCountListener(
        private val documentCoordinator: DocumentCoordinator,
        private val count: MutableIntState
) : DocumentCoordinator.OnDocumentsChangedListener {
    override fun onDocumentAdded(descriptor: DocumentDescriptor) {
        count.intValue = documentCoordinator.documents.size
    }

    override fun onDocumentRemoved(descriptor: DocumentDescriptor) {
        count.intValue = documentCoordinator.documents.size
    }

    /**
     * Replace, update and move do nothing here, so the count only changes on add and remove.
     */
    override fun onDocumentReplaced(
            oldDocument: DocumentDescriptor,
            newDocument: DocumentDescriptor
    ) = Unit

    override fun onDocumentUpdated(descriptor: DocumentDescriptor) = Unit

    override fun onDocumentMoved(descriptor: DocumentDescriptor, index: Int) = Unit
}
