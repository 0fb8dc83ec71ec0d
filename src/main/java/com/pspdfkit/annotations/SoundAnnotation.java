package com.pspdfkit.annotations;

import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.y0_2;

/**
 * Represents the <code>Sound</code> PDF annotation type: a recorded sound shown as an icon.
 */
public class SoundAnnotation extends Annotation {
    public SoundAnnotation(int pageIndex, @NonNull RectF rect) {
        super(pageIndex);
        propertyManager.a(y0_2.BOUNDING_BOX, new RectF(rect));
    }

    public SoundAnnotation(@NonNull y0_2 propertyManager, boolean newAnnotation) {
        super(propertyManager, newAnnotation);
    }

    @NonNull
    @Override
    public SoundAnnotation getCopy() {
        SoundAnnotation a = new SoundAnnotation(propertyManager, true);
        a.getInternal().prepareForCopy();
        return a;
    }

    @NonNull
    @Override
    public AnnotationType getType() {
        return AnnotationType.SOUND;
    }
}
