package com.pspdfkit.document;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.pspdfkit.utils.Size;

import java.util.List;

/**
 * A PDF document: its pages and their text. (Only the members that the document view calls.)
 */
public interface PdfDocument {
    int getPageCount();

    /** The size of a page in PDF points, as it is shown (its rotation applied). */
    @NonNull Size getPageSize(int pageIndex);

    @NonNull PageBinding getPageBinding();

    /** The text of a page, in reading order. */
    @NonNull String getPageText(int pageIndex);

    /** The rectangles, in PDF coordinates, covering the given characters of a page's text. */
    @NonNull List<RectF> getPageTextRects(int pageIndex, int textIndex, int length);
}
