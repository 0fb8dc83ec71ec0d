/*
 * Holds a document's native metadata handle and its standard metadata map, and tracks whether
 * metadata has unsaved edits. The constructor takes both from the document's native object when
 * the instance is built. Subclasses write through the native handle and set the dirty flag.
 * hasUnsavedChanges reads that flag under the instance lock, and markMetadataAsSavedToDisk clears
 * it under the same lock.
 */
package com.pspdfkit.internal.document.metadata;

import com.pspdfkit.internal.jni.NativeDocumentMetadata;
import com.pspdfkit.internal.model.InternalPdfDocument;

import java.util.Map;

public abstract class DocumentMetadata {
    public static final int $stable = 8;

    private final NativeDocumentMetadata nativeDocumentMetadata;
    private final Map<String, String> standardMetadata;
    private final boolean canEdit;
    /**
     * Set to true by edits and back to false after saving. The plain getter and setter take no
     * lock; hasUnsavedChanges and markMetadataAsSavedToDisk access the flag while holding the
     * instance lock.
     */
    private boolean dirty;

    public DocumentMetadata(InternalPdfDocument internalPdfDocument, boolean canEdit) {
        this.canEdit = canEdit;
        this.nativeDocumentMetadata = NativeDocumentMetadata.create(internalPdfDocument.getNativeDocument());

        this.standardMetadata = internalPdfDocument.getNativeDocument().getMetadata();
    }

    public final boolean getDirty() {
        return this.dirty;
    }

    public final void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public final boolean hasUnsavedChanges() {
        boolean dirty;
        synchronized (this) {
            dirty = getDirty();
        }
        return dirty;
    }

    public final boolean getCanEdit() {
        return this.canEdit;
    }

    public final NativeDocumentMetadata getNativeDocumentMetadata() {
        return this.nativeDocumentMetadata;
    }

    public final Map<String, String> getStandardMetadata() {
        return this.standardMetadata;
    }

    public final void markMetadataAsSavedToDisk() {
        synchronized (this) {
            setDirty(false);
        }
    }
}
