package com.pspdfkit.internal.ui.thumbnail;

/**
 * Where a page stands in double-page mode: spreads are (0,1), (2,3)... or, with the first page
 * single, 0 alone and then (1,2), (3,4)...
 */
public final class DoublePageSpreads {
    private DoublePageSpreads() {}

    /** Whether the page comes first in its spread. */
    public static boolean isFirstPageOfSpread(int pageIndex, boolean firstPageSingle) {
        return firstPageSingle ? pageIndex == 0 || pageIndex % 2 == 1 : pageIndex % 2 == 0;
    }

    /** Whether the page stands alone: the single first page, or a last page with no partner. */
    public static boolean isSinglePage(int pageIndex, boolean firstPageSingle, int pageCount) {
        return (firstPageSingle && pageIndex == 0) || (pageIndex == pageCount - 1 && isFirstPageOfSpread(pageIndex, firstPageSingle));
    }

    /** Whether the page is shown on the right of its spread (the first page of it when bound on the right edge). */
    public static boolean isRightPage(int pageIndex, boolean firstPageSingle, boolean isRTL) {
        return isFirstPageOfSpread(pageIndex, firstPageSingle) == isRTL;
    }
}
