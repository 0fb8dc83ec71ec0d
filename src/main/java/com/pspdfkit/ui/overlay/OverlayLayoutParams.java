package com.pspdfkit.ui.overlay;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.model.PdfRect;

/**
 * Places a view over a page: the page layout lays it out on the rectangle that {@link #pageRect}
 * holds in the page's PDF coordinates, as the page is scrolled and zoomed.
 */
public class OverlayLayoutParams extends FrameLayout.LayoutParams {
    @NonNull public final PdfRect pageRect;

    public OverlayLayoutParams(@NonNull PdfRect pageRect) {
        super(WRAP_CONTENT, WRAP_CONTENT);
        this.pageRect = pageRect;
    }
}
