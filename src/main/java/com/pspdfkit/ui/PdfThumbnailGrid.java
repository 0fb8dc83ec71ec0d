package com.pspdfkit.ui;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.pspdfkit.document.editor.page.NewPageDialog;
import com.pspdfkit.document.editor.page.NewPageFactory;
import com.pspdfkit.document.processor.NewPage;

/**
 * The thumbnail grid of the document screen, where the page editor adds, removes and moves pages.
 * (Only the members that the viewer and the document editing toolbar call.)
 */
public abstract class PdfThumbnailGrid extends FrameLayout implements PSPDFKitViews.PSPDFView {
    protected PdfThumbnailGrid(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public PSPDFKitViews.Type getPSPDFViewType() {
        return PSPDFKitViews.Type.VIEW_THUMBNAIL_GRID;
    }

    /** Sets what makes the pages that the page editor's "add page" adds. */
    public abstract void setNewPageFactory(@NonNull NewPageFactory newPageFactory);

    /** Adds the page to the document after the selected page. */
    public abstract void addPage(@NonNull NewPage newPage);

    /** The new page dialog's callback that the grid itself gives: a confirmed page is added, a cancel does nothing. */
    @NonNull
    public NewPageDialog.Callback getDefaultNewPageDialogCallback() {
        return new NewPageDialog.Callback() {
            @Override
            public void onDialogConfirmed(@NonNull NewPage newPage) {
                addPage(newPage);
            }

            @Override
            public void onDialogCancelled() {
            }
        };
    }

    /** Asks the new page factory for a page, and adds it. */
    public abstract void createNewPage();

    /** Starts editing the document's pages (the document editing toolbar shows). */
    public abstract void enterDocumentEditingMode();
}
