package com.pspdfkit.ui;

/** A document screen, as an activity or a fragment ({@link PdfUiFragment}). */
public interface PdfUi {
}
