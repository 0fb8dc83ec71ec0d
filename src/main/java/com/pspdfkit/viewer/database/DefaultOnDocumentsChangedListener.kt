package com.pspdfkit.viewer.database

import com.pspdfkit.ui.DocumentCoordinator
import com.pspdfkit.ui.DocumentDescriptor

/** Hears the changes to a screen's open documents; each change is ignored unless overridden. */
open class DefaultOnDocumentsChangedListener : DocumentCoordinator.OnDocumentsChangedListener {
    override fun onDocumentAdded(documentDescriptor: DocumentDescriptor) = Unit

    override fun onDocumentRemoved(documentDescriptor: DocumentDescriptor) = Unit

    override fun onDocumentUpdated(documentDescriptor: DocumentDescriptor) = Unit

    override fun onDocumentMoved(documentDescriptor: DocumentDescriptor, index: Int) = Unit

    override fun onDocumentReplaced(oldDocument: DocumentDescriptor, newDocument: DocumentDescriptor) = Unit
}
