package com.pspdfkit.ui.special_mode.controller;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.pspdfkit.ui.PdfThumbnailGrid;
import com.pspdfkit.ui.special_mode.manager.DocumentEditingManager;

import java.util.Set;

/** The document editing mode of the thumbnail grid: the page edits that its toolbar runs. */
public interface DocumentEditingController {
    @NonNull
    PdfThumbnailGrid getThumbnailGrid();

    @NonNull
    DocumentEditingManager getDocumentEditingManager();

    /** The indexes of the selected pages. */
    @NonNull
    Set<Integer> getSelectedPages();

    /** Whether the selected pages may be exported to a new document. */
    boolean isExportEnabled();

    /** Whether the edited document has no pages left. */
    boolean isDocumentEmpty();

    void removeSelectedPages();

    void rotateSelectedPages();

    void duplicateSelectedPages();

    void importDocument(@NonNull Context context);

    void exportSelectedPages(@NonNull Context context);

    /** Saves the edited document; {@code popupAnchorView} is the view that any choice pops up from. */
    void performSaving(@NonNull Context context, @NonNull View popupAnchorView);

    boolean canUndo();

    boolean canRedo();

    void undo();

    void redo();

    /** Leaves the document editing mode. */
    void exitActiveMode();
}
