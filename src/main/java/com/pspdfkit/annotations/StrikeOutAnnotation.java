package com.pspdfkit.annotations;

import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.y0_2;

import java.util.List;

/**
 * Represents the <code>StrikeOut</code> PDF annotation type.
 */
public class StrikeOutAnnotation extends TextMarkupAnnotation {
    public StrikeOutAnnotation(int pageIndex, @NonNull List<RectF> rects) {
        super(pageIndex);
        setRects(rects);
        propertyManager.a(y0_2.BOUNDING_BOX, boundingBoxOfRects(rects));
    }

    public StrikeOutAnnotation(@NonNull y0_2 propertyManager, boolean newAnnotation) {
        super(propertyManager, newAnnotation);
    }

    @NonNull
    @Override
    public StrikeOutAnnotation getCopy() {
        StrikeOutAnnotation a = new StrikeOutAnnotation(propertyManager, true);
        a.getInternal().prepareForCopy();
        return a;
    }

    @NonNull
    @Override
    public AnnotationType getType() {
        return AnnotationType.STRIKEOUT;
    }
}
