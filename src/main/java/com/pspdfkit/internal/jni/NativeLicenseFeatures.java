/*
 * Declares a fixed set of named license feature constants, with no fields or methods beyond the
 * constants.
 */
package com.pspdfkit.internal.jni;

/**
 * Ordinals follow declaration order, so inserting or reordering entries shifts the ordinal of
 * every later constant.
 */
public enum NativeLicenseFeatures {
    PDF_VIEWER,
    TEXT_SELECTION,
    STRONG_ENCRYPTION,
    PDF_CREATION,
    ANNOTATION_EDITING,
    ACRO_FORMS,
    INDEXED_FTS,
    DIGITAL_SIGNATURES,
    REQUIRE_SIGNED_SOURCE,
    DOCUMENT_EDITING,
    UI,
    ANNOTATION_REPLIES,
    IMAGE_DOCUMENT,
    REDACTION,
    COMPARISON,
    EDITABLE_FORMS,
    WEBKIT_HTML_CONVERSION,
    READER_VIEW,
    OCR,
    ELECTRONIC_SIGNATURES,
    PDFA,
    MEASUREMENT_TOOLS,
    CONTENT_EDITING,
    COMMENTS,
    TEXT_COMPARISON,
    DOCUMENT_ASSISTANT,
    ON_DEVICE_AI_ASSISTANT
}
