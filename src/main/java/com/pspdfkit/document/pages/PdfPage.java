package com.pspdfkit.document.pages;

/** A page of a document, by its index. */
public final class PdfPage {
    private final int pageIndex;

    public PdfPage(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }
}
