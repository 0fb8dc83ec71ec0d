package com.pspdfkit.ui.overlay;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.pspdfkit.document.PdfDocument;

import java.util.List;

/**
 * Gives the views that the document view shows over a page, each placed by its
 * {@link OverlayLayoutParams} on a rectangle of the page.
 */
public abstract class OverlayViewProvider {
    @NonNull
    public abstract List<View> getViewsForPage(@NonNull Context context, @NonNull PdfDocument document, int pageIndex);
}
