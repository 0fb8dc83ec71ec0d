package com.pspdfkit.internal.views.page;

import android.graphics.Color;
import android.graphics.Matrix;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.views.document.DocumentView;

/**
 * The view of one page in the document view. The document view's layout manager sizes and places
 * it; it is recycled and bound to another page as pages scroll in and out of view.
 */
public class PageLayout extends FrameLayout {
    @NonNull private final DocumentView documentView;
    @Nullable private State state;

    public PageLayout(@NonNull DocumentView documentView) {
        super(documentView.getContext());
        this.documentView = documentView;
        setBackgroundColor(Color.WHITE);
    }

    public void bind(@NonNull State state) {
        this.state = state;
        requestLayout();
    }

    public void recycle() {
        state = null;
    }

    /** The page this layout shows, or null while it is unbound. */
    @Nullable
    public State getState() {
        return state;
    }

    @NonNull
    public DocumentView getParentView() {
        return documentView;
    }

    /** The transformation from the page's PDF coordinates to the coordinates of this layout. */
    @NonNull
    public Matrix getPdfToViewTransformation(@Nullable Matrix out) {
        State state = this.state;
        if (state == null) {
            Matrix transformation = out == null ? new Matrix() : out;
            transformation.reset();
            return transformation;
        }
        return documentView.getPdfToPageLayoutTransformation(state.getPageIndex(), out);
    }
}
