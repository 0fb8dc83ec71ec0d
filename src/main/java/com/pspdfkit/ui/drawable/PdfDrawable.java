package com.pspdfkit.ui.drawable;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

/**
 * A drawable shown over a page, in the page's coordinates.
 */
public abstract class PdfDrawable extends Drawable {
    /** Told the transformation from the page's PDF coordinates to those of the view it is drawn in, before it is drawn. */
    public void updatePdfToViewTransformation(@NonNull Matrix matrix) {
    }
}
