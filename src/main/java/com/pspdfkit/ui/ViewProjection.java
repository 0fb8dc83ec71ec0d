package com.pspdfkit.ui;

import android.graphics.Matrix;
import android.graphics.RectF;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Converts a page's PDF coordinates to the coordinates of the view that shows it. */
public interface ViewProjection {
    /** Turns {@code rect}, in PDF coordinates of the page, into view coordinates, in place. */
    void toViewRect(@NonNull RectF rect, int pageIndex);

    /** The page's PDF coordinates to view coordinates, in {@code out} (or a new matrix). */
    @NonNull
    Matrix getPageToViewTransformation(int pageIndex, @Nullable Matrix out);
}
