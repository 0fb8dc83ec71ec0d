package com.pspdfkit.annotations;

import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.y0_2;

/**
 * Represents the <code>RichMedia</code> PDF annotation type: embedded video or sound.
 */
public class RichMediaAnnotation extends Annotation {
    public RichMediaAnnotation(int pageIndex, @NonNull RectF rect) {
        super(pageIndex);
        propertyManager.a(y0_2.BOUNDING_BOX, new RectF(rect));
    }

    public RichMediaAnnotation(@NonNull y0_2 propertyManager, boolean newAnnotation) {
        super(propertyManager, newAnnotation);
    }

    @NonNull
    @Override
    public RichMediaAnnotation getCopy() {
        RichMediaAnnotation a = new RichMediaAnnotation(propertyManager, true);
        a.getInternal().prepareForCopy();
        return a;
    }

    @NonNull
    @Override
    public AnnotationType getType() {
        return AnnotationType.RICHMEDIA;
    }
}
