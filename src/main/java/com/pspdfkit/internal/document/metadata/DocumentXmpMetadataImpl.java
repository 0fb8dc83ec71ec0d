/*
 * Reads and writes XMP properties through the inherited native metadata handle. get converts the
 * native XMP value into a PdfValue. set writes only when the document allows editing, and marks
 * the metadata dirty under the instance lock. Otherwise it reports an error and writes nothing.
 */
package com.pspdfkit.internal.document.metadata;

import com.pspdfkit.document.PdfValue;
import com.pspdfkit.document.metadata.DocumentXmpMetadata;
import com.pspdfkit.internal.document.MetadataConverters;
import com.pspdfkit.internal.jni.NativeXMPMetadataRecord;
import com.pspdfkit.internal.model.InternalPdfDocument;

import unnamed.ErrorReporter;

public final class DocumentXmpMetadataImpl extends DocumentMetadata implements DocumentXmpMetadata {
    public static final int $stable = DocumentMetadata.$stable;

    public DocumentXmpMetadataImpl(InternalPdfDocument internalPdfDocument, boolean canEdit) {
        super(internalPdfDocument, canEdit);
    }

    @Override
    public PdfValue get(String xmlNamespace, String nameSpacedProperty) {
        return MetadataConverters.nativeXmpObjectToPdfValue(getNativeDocumentMetadata().getFromXMP(xmlNamespace, nameSpacedProperty, 0));
    }

    @Override
    public void set(String xmlNamespace, String alternativeNamspace, String nameSpacedProperty, String value) {
        if (getCanEdit()) {
            // The write and the dirty flag share one lock with hasUnsavedChanges, so that check
            // never sees the new value without the flag already set.
            synchronized (this) {
                getNativeDocumentMetadata().setInXMP(xmlNamespace, new NativeXMPMetadataRecord(alternativeNamspace, null, false), nameSpacedProperty, value, 0);
                setDirty(true);
            }
        } else {
            // On a read-only document neither the native metadata nor the dirty flag is touched.
            ErrorReporter.reportError("Document metadata are read-only!");
        }
    }
}
