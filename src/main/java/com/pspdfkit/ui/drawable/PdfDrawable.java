package com.pspdfkit.ui.drawable;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

/**
 * A drawable shown over a page, in the page's coordinates.
 */
public abstract class PdfDrawable extends Drawable {
    /** Called before it is drawn over a page, with the transformation from the page's coordinates to the view's. */
    public void updatePDFToViewTransformation(@NonNull Matrix matrix) {
    }
}
