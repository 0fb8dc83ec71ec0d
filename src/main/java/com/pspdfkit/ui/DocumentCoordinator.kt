package com.pspdfkit.ui

/**
 * Keeps the documents that a screen has open, in order, and which one of them is visible.
 */
interface DocumentCoordinator {
    /** The open documents, in their order. */
    val documents: List<DocumentDescriptor>

    /** The document that is shown; setting it shows another open document. */
    var visibleDocument: DocumentDescriptor?

    /** Moves [descriptor] to [index]; false when it is not open or can't be moved there. */
    fun moveDocument(descriptor: DocumentDescriptor, index: Int): Boolean

    /** Closes [descriptor]; false when it is not open. */
    fun removeDocument(descriptor: DocumentDescriptor): Boolean

    fun addOnDocumentVisibleListener(listener: OnDocumentVisibleListener)

    fun removeOnDocumentVisibleListener(listener: OnDocumentVisibleListener)

    fun addOnDocumentsChangedListener(listener: OnDocumentsChangedListener)

    fun removeOnDocumentsChangedListener(listener: OnDocumentsChangedListener)

    fun interface OnDocumentVisibleListener {
        fun onDocumentVisible(descriptor: DocumentDescriptor)
    }

    interface OnDocumentsChangedListener {
        fun onDocumentAdded(descriptor: DocumentDescriptor)

        fun onDocumentRemoved(descriptor: DocumentDescriptor)

        fun onDocumentUpdated(descriptor: DocumentDescriptor)

        fun onDocumentMoved(descriptor: DocumentDescriptor, index: Int)

        fun onDocumentReplaced(oldDocument: DocumentDescriptor, newDocument: DocumentDescriptor)
    }
}
