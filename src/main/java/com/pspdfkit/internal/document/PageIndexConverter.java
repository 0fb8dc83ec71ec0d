package com.pspdfkit.internal.document;

import androidx.annotation.NonNull;

import com.pspdfkit.configuration.page.PageScrollDirection;
import com.pspdfkit.document.PageBinding;
import com.pspdfkit.document.PdfDocument;

/**
 * Converts document page indices to the order in which the document view lays the pages out (its
 * adapter indices) and back. Pages bound at the right edge are laid out from right to left when
 * they scroll horizontally, so their order is reversed; otherwise both indices are the same.
 */
public final class PageIndexConverter {
    private final int pageCount;
    private final boolean reversed;

    public PageIndexConverter(@NonNull PdfDocument document, @NonNull PageScrollDirection scrollDirection) {
        this.pageCount = document.getPageCount();
        this.reversed = document.getPageBinding() == PageBinding.RIGHT_EDGE && scrollDirection == PageScrollDirection.HORIZONTAL;
    }

    public int getAdapterIndexFromPageIndex(int pageIndex) {
        return reversed ? pageCount - 1 - pageIndex : pageIndex;
    }

    public int getPageIndexFromAdapterIndex(int adapterIndex) {
        return reversed ? pageCount - 1 - adapterIndex : adapterIndex;
    }
}
