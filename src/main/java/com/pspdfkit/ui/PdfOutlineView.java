package com.pspdfkit.ui;

import androidx.annotation.NonNull;

import com.pspdfkit.document.OutlineElement;

import java.util.List;

/**
 * The outline view of the document screen. (Only the members that the outline list calls.)
 */
public class PdfOutlineView {
    /** Gives the outline of the document shown. */
    public interface DocumentOutlineProvider {
        @NonNull List<OutlineElement> getOutlineElements();
    }
}
