package com.pspdfkit.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Keeps the documents that a screen has open, in order, and which one of them is visible.
 */
public interface DocumentCoordinator {
    /** The open documents, in their order. */
    @NonNull
    List<DocumentDescriptor> getDocuments();

    /** The document that is shown, or null while none is open. */
    DocumentDescriptor getVisibleDocument();

    /** Shows another open document (adding it when it is not open yet). */
    void setVisibleDocument(DocumentDescriptor descriptor);

    /** Opens [descriptor] after the open documents; false when it is open already. */
    boolean addDocument(@NonNull DocumentDescriptor descriptor);

    /** Shows [descriptor] in place of the visible document (or as the only one, when none is open). */
    void setDocument(@NonNull DocumentDescriptor descriptor);

    /** Moves [descriptor] to [index]; false when it is not open or can't be moved there. */
    boolean moveDocument(@NonNull DocumentDescriptor descriptor, int index);

    /** Closes [descriptor]; false when it is not open. */
    boolean removeDocument(@NonNull DocumentDescriptor descriptor);

    /** Closes every document but the visible one. */
    void removeAllDocumentsExceptVisible();

    void addOnDocumentVisibleListener(@NonNull OnDocumentVisibleListener listener);

    void removeOnDocumentVisibleListener(@NonNull OnDocumentVisibleListener listener);

    void addOnDocumentsChangedListener(@NonNull OnDocumentsChangedListener listener);

    void removeOnDocumentsChangedListener(@NonNull OnDocumentsChangedListener listener);

    interface OnDocumentVisibleListener {
        void onDocumentVisible(@NonNull DocumentDescriptor descriptor);
    }

    interface OnDocumentsChangedListener {
        void onDocumentAdded(@NonNull DocumentDescriptor descriptor);

        void onDocumentRemoved(@NonNull DocumentDescriptor descriptor);

        void onDocumentUpdated(@NonNull DocumentDescriptor descriptor);

        void onDocumentMoved(@NonNull DocumentDescriptor descriptor, int index);

        void onDocumentReplaced(@NonNull DocumentDescriptor oldDocument, @NonNull DocumentDescriptor newDocument);
    }
}
