package com.pspdfkit.internal.jni;

/** What a document's owner lets its readers do; the names are those of DocumentPermissions. */
public enum NativeDocumentPermissions {
    PRINTING, PRINT_HIGH_QUALITY, MODIFICATION, EXTRACT, EXTRACT_ACCESSIBILITY, ANNOTATIONS_AND_FORMS, FILL_FORMS, ASSEMBLE
}
