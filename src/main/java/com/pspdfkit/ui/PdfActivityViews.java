package com.pspdfkit.ui;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.editor.FilePicker;
import com.pspdfkit.internal.model.InternalPdfDocument;
import com.pspdfkit.internal.ui.PdfUiImpl;
import com.pspdfkit.listeners.OnVisibilityChangedListener;

import io.nutrient.internal.ui.thumbnailgrid.ThumbnailGridView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The views of a {@link PdfActivity} (or a {@link PdfUiFragment}) that open over the document, at most one at a time. */
final class PdfActivityViews implements PSPDFKitViews {
    /** The screen whose document the views show. */
    interface Host {
        @Nullable
        PdfDocument getDocument();

        @NonNull
        PdfActivityConfiguration getConfiguration();

        int getPageIndex();

        /** The fragment that shows the document, whose pages the thumbnail grid zooms out of and into. */
        @Nullable
        PdfFragment getPdfFragment();

        void setPageIndex(int pageIndex);

        @NonNull
        FilePicker getFilePicker();

        void setDocumentFromUri(@NonNull Uri uri, @Nullable String password);
    }

    @NonNull private final PdfOutlineView outlineView;
    @NonNull private final PdfOutlineView documentInfoView;
    @NonNull private final PdfReaderView readerView;
    @NonNull private final Host activity;
    @NonNull private final ViewGroup container;
    /** The thumbnail grid, made when it first opens: a tap on a page goes to it; its editor saves over the document, which is then opened anew. */
    @Nullable private ThumbnailGridView thumbnailGrid;
    /** The document's pages on the screen, which the grid opens out of and closes into. */
    @NonNull private final PdfUiImpl.PageZoomHost pages;
    @NonNull private Type activeViewType = Type.VIEW_NONE;
    private final List<OnVisibilityChangedListener> listeners = new CopyOnWriteArrayList<>();

    PdfActivityViews(@NonNull Context context, @NonNull ViewGroup container) {
        this(context, container, (PdfActivity) context);
    }

    PdfActivityViews(@NonNull Context context, @NonNull ViewGroup container, @NonNull Host host) {
        outlineView = new PdfOutlineView(context, Type.VIEW_OUTLINE);
        documentInfoView = new PdfOutlineView(context, Type.VIEW_DOCUMENT_INFO);
        readerView = new PdfReaderView(context);
        activity = host;
        pages = new PdfUiImpl.PageZoomHost(host::getPdfFragment);
        this.container = container;
        for (PdfOutlineView view : new PdfOutlineView[] {outlineView, documentInfoView}) {
            view.setScreenPageIndex(host::getPageIndex);
            view.setShowScreenPage(pageIndex -> {
                host.setPageIndex(pageIndex);
                toggleView(Type.VIEW_NONE);
                return kotlin.Unit.INSTANCE;
            });
        }
        for (View view : new View[] {outlineView, documentInfoView, readerView}) {
            view.setVisibility(View.GONE);
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @NonNull
    private ThumbnailGridView thumbnailGrid() {
        if (thumbnailGrid != null) return thumbnailGrid;
        thumbnailGrid = new ThumbnailGridView(container.getContext(), activity.getFilePicker(), pageIndex -> {
            // The grid closes into the page tapped.
            if (activeViewType == Type.VIEW_THUMBNAIL_GRID) hide(thumbnailGrid, pageIndex);
            return kotlin.Unit.INSTANCE;
        }, () -> {
            PdfDocument document = activity.getDocument();
            if (document != null && document.getDocumentSource().getFileUri() != null) {
                toggleView(Type.VIEW_NONE);
                activity.setDocumentFromUri(document.getDocumentSource().getFileUri(), document.getDocumentSource().getPassword());
            }
            return kotlin.Unit.INSTANCE;
        });
        thumbnailGrid.setVisibility(View.GONE);
        return thumbnailGrid;
    }

    @NonNull
    @Override
    public PdfOutlineView getOutlineView() {
        return outlineView;
    }

    @NonNull
    @Override
    public PdfOutlineView getDocumentInfoView() {
        return documentInfoView;
    }

    @NonNull
    @Override
    public PdfReaderView getReaderView() {
        return readerView;
    }

    @Nullable
    @Override
    public PdfThumbnailGrid getThumbnailGridView() {
        return thumbnailGrid();
    }

    @NonNull
    @Override
    public Type getActiveViewType() {
        return activeViewType;
    }

    @Override
    public boolean toggleView(@NonNull Type type) {
        View active = viewOf(activeViewType);
        if (type == Type.VIEW_NONE || type == activeViewType) {
            if (active == null) return false;
            hide(active);
            return true;
        }
        View view = viewOf(type);
        if (view == null) return false;
        if (type == Type.VIEW_THUMBNAIL_GRID) {
            PdfDocument document = activity.getDocument();
            if (document == null) return false;
            // The grid opens on the current page, highlighted.
            ThumbnailGridView thumbnailGrid = thumbnailGrid();
            // The grid joins the screen when it first opens (its Compose content with it).
            if (thumbnailGrid.getParent() == null) {
                container.addView(thumbnailGrid, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            thumbnailGrid.setDocument((InternalPdfDocument) document, activity.getConfiguration().getConfiguration());
            thumbnailGrid.getContent().setHighlightedPage(activity.getPageIndex());
            thumbnailGrid.getContent().scrollToPage(activity.getPageIndex(), false);
            // The grid opens out of the page shown: its snapshot shrinks into the page's cell.
            pages.zoomToFit(thumbnailGrid.getContent());
        }
        if (type == Type.VIEW_OUTLINE || type == Type.VIEW_DOCUMENT_INFO) {
            PdfDocument document = activity.getDocument();
            if (document == null) return false;
            ((PdfOutlineView) view).setDocument((InternalPdfDocument) document, activity.getConfiguration());
        }
        if (type == Type.VIEW_READER) {
            PdfDocument document = activity.getDocument();
            if (document == null) return false;
            readerView.setDocument(document);
        }
        if (active != null) hide(active);
        view.setVisibility(View.VISIBLE);
        activeViewType = type;
        for (OnVisibilityChangedListener listener : listeners) listener.onShow(view);
        return true;
    }

    private void hide(@NonNull View view) {
        hide(view, -1);
    }

    /** Hides the view; the grid closes into the page at the index (the one shown for -1), and is gone once it has. */
    private void hide(@NonNull View view, int pageIndex) {
        if (thumbnailGrid != null && view == thumbnailGrid) {
            ThumbnailGridView grid = thumbnailGrid;
            grid.exitActiveMode();
            pages.zoomToFill(grid.getContent(), pageIndex, () -> {
                if (activeViewType != Type.VIEW_THUMBNAIL_GRID) grid.setVisibility(View.GONE);
            });
        } else {
            view.setVisibility(View.GONE);
        }
        activeViewType = Type.VIEW_NONE;
        for (OnVisibilityChangedListener listener : listeners) listener.onHide(view);
    }

    @Nullable
    private View viewOf(@NonNull Type type) {
        switch (type) {
            case VIEW_OUTLINE: return outlineView;
            case VIEW_DOCUMENT_INFO: return documentInfoView;
            case VIEW_READER: return readerView;
            case VIEW_THUMBNAIL_GRID: return thumbnailGrid();
            default: return null;
        }
    }

    @Override
    public void addOnVisibilityChangedListener(@NonNull OnVisibilityChangedListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }
}
