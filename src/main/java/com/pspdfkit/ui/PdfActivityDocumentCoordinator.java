/*
 * Keeps the ordered list of open document descriptors and the one that is visible, and tells two
 * groups of listeners about changes. Adding, replacing, moving and removing notify the change
 * listeners first; any resulting switch of the visible document then goes through showDocument,
 * which notifies the visibility listeners. Removing the visible document shows its neighbour
 * instead. Membership is tested with equals, while the visible document is compared by identity.
 */
package com.pspdfkit.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The open documents of a {@link PdfActivity}: their order and the visible one, told to the listeners. */
final class PdfActivityDocumentCoordinator implements DocumentCoordinator {
    /**
     * Display order; contains and indexOf use equals, so an equal descriptor counts as already
     * open.
     */
    private final List<DocumentDescriptor> documents = new ArrayList<>();
    @Nullable private DocumentDescriptor visibleDocument;
    /**
     * Copy-on-write lists let a listener add or remove listeners during a notification without
     * breaking the loop.
     */
    private final List<OnDocumentVisibleListener> visibleListeners = new CopyOnWriteArrayList<>();
    private final List<OnDocumentsChangedListener> changedListeners = new CopyOnWriteArrayList<>();

    @NonNull
    @Override
    public List<DocumentDescriptor> getDocuments() {
        // A snapshot, so callers can iterate it while the coordinator changes the list.
        return Collections.unmodifiableList(new ArrayList<>(documents));
    }

    @Override
    public DocumentDescriptor getVisibleDocument() {
        return visibleDocument;
    }

    @Override
    public void setVisibleDocument(DocumentDescriptor descriptor) {
        // The document is added and announced before it is shown, so onDocumentAdded comes before
        // onDocumentVisible.
        if (!documents.contains(descriptor)) {
            documents.add(descriptor);
            for (OnDocumentsChangedListener listener : changedListeners) listener.onDocumentAdded(descriptor);
        }
        showDocument(descriptor);
    }

    @Override
    public boolean addDocument(@NonNull DocumentDescriptor descriptor) {
        if (documents.contains(descriptor)) return false;
        documents.add(descriptor);
        for (OnDocumentsChangedListener listener : changedListeners) listener.onDocumentAdded(descriptor);
        // The first document added to an empty screen becomes visible.
        if (visibleDocument == null) showDocument(descriptor);
        return true;
    }

    @Override
    public void setDocument(@NonNull DocumentDescriptor descriptor) {
        DocumentDescriptor old = visibleDocument;
        // With no visible document, or one no longer in the list, this falls back to
        // setVisibleDocument, which appends the descriptor.
        int index = old == null ? -1 : documents.indexOf(old);
        if (index < 0) {
            setVisibleDocument(descriptor);
            return;
        }
        // The new descriptor takes the old one's position in the order.
        documents.set(index, descriptor);
        for (OnDocumentsChangedListener listener : changedListeners) listener.onDocumentReplaced(old, descriptor);
        showDocument(descriptor);
    }

    @Override
    public boolean moveDocument(@NonNull DocumentDescriptor descriptor, int index) {
        // The index is checked against the size before removal, so it must be 0 to size-1. For
        // example, moving A to 2 in [A,B,C] first leaves [B,C], then gives [B,C,A]. The visible
        // document is unchanged.
        if (index < 0 || index >= documents.size() || !documents.remove(descriptor)) return false;
        documents.add(index, descriptor);
        for (OnDocumentsChangedListener listener : changedListeners) listener.onDocumentMoved(descriptor, index);
        return true;
    }

    @Override
    public boolean removeDocument(@NonNull DocumentDescriptor descriptor) {
        int index = documents.indexOf(descriptor);
        if (index < 0) return false;
        documents.remove(index);
        for (OnDocumentsChangedListener listener : changedListeners) listener.onDocumentRemoved(descriptor);
        if (descriptor == visibleDocument) {
            // The document beside the closed one is shown next; none when it was the last.
            visibleDocument = null;
            // For [A,B,C] with C visible at index 2, removal leaves [A,B] and min(2,1)=1 shows B.
            // With B visible, min(1,1)=1 shows C.
            if (!documents.isEmpty()) showDocument(documents.get(Math.min(index, documents.size() - 1)));
        }
        return true;
    }

    @Override
    public void removeAllDocumentsExceptVisible() {
        // Iterates a snapshot because removeDocument changes documents.
        for (DocumentDescriptor descriptor : getDocuments()) {
            if (descriptor != visibleDocument) removeDocument(descriptor);
        }
    }

    /** Tells the listeners that the descriptor changed, e.g. that its document has loaded. */
    void notifyDocumentUpdated(@NonNull DocumentDescriptor descriptor) {
        if (!documents.contains(descriptor)) return;
        for (OnDocumentsChangedListener listener : changedListeners) listener.onDocumentUpdated(descriptor);
    }

    private void showDocument(@NonNull DocumentDescriptor descriptor) {
        // The identity check keeps an already visible document from being announced again.
        if (descriptor == visibleDocument) return;
        visibleDocument = descriptor;
        for (OnDocumentVisibleListener listener : visibleListeners) listener.onDocumentVisible(descriptor);
    }

    @Override
    public void addOnDocumentVisibleListener(@NonNull OnDocumentVisibleListener listener) {
        // A listener is registered at most once.
        if (!visibleListeners.contains(listener)) visibleListeners.add(listener);
    }

    @Override
    public void removeOnDocumentVisibleListener(@NonNull OnDocumentVisibleListener listener) {
        visibleListeners.remove(listener);
    }

    @Override
    public void addOnDocumentsChangedListener(@NonNull OnDocumentsChangedListener listener) {
        if (!changedListeners.contains(listener)) changedListeners.add(listener);
    }

    @Override
    public void removeOnDocumentsChangedListener(@NonNull OnDocumentsChangedListener listener) {
        changedListeners.remove(listener);
    }
}
