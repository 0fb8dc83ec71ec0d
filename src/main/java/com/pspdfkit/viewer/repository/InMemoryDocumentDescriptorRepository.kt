/*
 * Holds document descriptors in an in-memory list; replaceAll swaps its contents, and getAll
 * returns that same list rather than a copy.
 */
package com.pspdfkit.viewer.repository

import com.pspdfkit.ui.DocumentDescriptor

class InMemoryDocumentDescriptorRepository : DocumentDescriptorRepository {

    var documentDesciptors = ArrayList<DocumentDescriptor>()

    override fun getAll(): List<DocumentDescriptor> {
        return documentDesciptors
    }

    override fun replaceAll(descriptors: List<DocumentDescriptor>) {
        // Clearing first leaves exactly the given descriptors, in their order.
        documentDesciptors.clear()
        documentDesciptors.addAll(descriptors)
    }
}
