package com.pspdfkit.compose.provider;

import com.pspdfkit.utils.Size;

import kotlin.coroutines.Continuation;

/**
 * Interface which provides access to some PDF information and basic rendering.
 */
public interface DocumentDataProvider {

    /**
     * Returns the title of the document.
     */
    String getTitle();

    /**
     * Return unique identifier of the document.
     */
    String getUid();

    /**
     * Returns the number of pages in the document.
     */
    int getPageCount();

    /**
     * Returns the size of the page.
     *
     * @param pageIndex The page index.
     * @return The page size.
     */
    Size getPageSize(int pageIndex);

    /**
     * Renders a page into a bitmap.
     *
     * @param pageIndex    The page index.
     * @param continuation Continuation.
     */
    void getBitmap(int pageIndex, Continuation continuation);
}
