package com.pspdfkit.ui.drawable;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

/**
 * A drawable shown over a page: it is drawn in the coordinates of the page's view, which it places
 * itself in by the transformation from the page's PDF coordinates that it is told.
 */
public abstract class PdfDrawable extends Drawable {
    /** Told the transformation from the page's PDF coordinates to those of the view it is drawn in, before it is drawn. */
    public void updatePdfToViewTransformation(@NonNull Matrix matrix) {
    }
}
