package com.pspdfkit.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.listeners.OnVisibilityChangedListener;

/**
 * The views that the document screen shows over or beside the document (outline, document info,
 * reader view, thumbnail grid...), at most one of them at a time.
 */
public interface PSPDFKitViews {
    enum Type {
        VIEW_NONE,
        VIEW_SEARCH,
        VIEW_THUMBNAIL_BAR,
        VIEW_THUMBNAIL_GRID,
        VIEW_OUTLINE,
        VIEW_DOCUMENT_INFO,
        VIEW_READER
    }

    /** A view of the document screen that knows which of its views it is. */
    interface PSPDFView {
        @NonNull
        Type getPSPDFViewType();
    }

    @NonNull
    PdfOutlineView getOutlineView();

    @NonNull
    PdfOutlineView getDocumentInfoView();

    @NonNull
    PdfReaderView getReaderView();

    /** The thumbnail grid (page editor), or null when the screen has none. */
    @Nullable
    PdfThumbnailGrid getThumbnailGridView();

    /** The view that is open now, {@link Type#VIEW_NONE} when none is. */
    @NonNull
    Type getActiveViewType();

    /**
     * Opens the view of this type, or closes it when it is open; {@link Type#VIEW_NONE} closes the
     * open view. True when a view was opened or closed.
     */
    boolean toggleView(@NonNull Type type);

    void addOnVisibilityChangedListener(@NonNull OnVisibilityChangedListener listener);
}
