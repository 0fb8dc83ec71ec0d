package com.pspdfkit.document;

/**
 * A loaded PDF document.
 */
public interface PdfDocument {
}
