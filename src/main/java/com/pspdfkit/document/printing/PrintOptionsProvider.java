package com.pspdfkit.document.printing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.document.PdfDocument;

/** Gives the options to print with, in place of asking the user; null asks the user. */
public interface PrintOptionsProvider {
    @Nullable
    PrintOptions createPrintOptions(@NonNull PdfDocument document, int currentPage);
}
