package com.pspdfkit.document;

/** What a document's owner lets its readers do (the permissions of an encrypted PDF). */
public enum DocumentPermissions {
    PRINTING, PRINT_HIGH_QUALITY, MODIFICATION, EXTRACT, EXTRACT_ACCESSIBILITY, ANNOTATIONS_AND_FORMS, FILL_FORMS, ASSEMBLE
}
