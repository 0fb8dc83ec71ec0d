/*
 * Keeps DocumentDescriptor entries in a single ArrayList in memory, with nothing written
 * elsewhere.
 */
package com.pspdfkit.viewer.repository;

import com.pspdfkit.ui.DocumentDescriptor;

import java.util.ArrayList;
import java.util.List;

public final class InMemoryDocumentDescriptorRepository implements DocumentDescriptorRepository {
    private ArrayList<DocumentDescriptor> documentDesciptors = new ArrayList<>();

    @Override // com.pspdfkit.viewer.repository.DocumentDescriptorRepository
    public List<DocumentDescriptor> getAll() {
        // Returns the backing list itself. Callers therefore see later replaceAll changes, and
        // their own edits change the stored entries.
        return this.documentDesciptors;
    }

    public final ArrayList<DocumentDescriptor> getDocumentDesciptors() {
        return this.documentDesciptors;
    }

    @Override // com.pspdfkit.viewer.repository.DocumentDescriptorRepository
    public void replaceAll(List<? extends DocumentDescriptor> descriptors) {
        // Clearing and then adding keeps the same list object, so references from getAll stay
        // current; setDocumentDesciptors swaps the object instead.
        this.documentDesciptors.clear();
        this.documentDesciptors.addAll(descriptors);
    }

    public final void setDocumentDesciptors(ArrayList<DocumentDescriptor> documentDesciptors) {
        this.documentDesciptors = documentDesciptors;
    }
}
