package com.pspdfkit.annotations;

import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.y0_2;

/**
 * Represents the <code>FreeText</code> PDF annotation type: a text written on the page.
 */
public class FreeTextAnnotation extends Annotation {
    public FreeTextAnnotation(int pageIndex, @NonNull RectF rect, @NonNull String contents) {
        super(pageIndex);
        propertyManager.a(y0_2.BOUNDING_BOX, new RectF(rect));
        propertyManager.a(y0_2.BORDER_WIDTH, 0f);
        setContents(contents);
    }

    public FreeTextAnnotation(@NonNull y0_2 propertyManager, boolean newAnnotation) {
        super(propertyManager, newAnnotation);
    }

    @NonNull
    @Override
    public FreeTextAnnotation getCopy() {
        FreeTextAnnotation a = new FreeTextAnnotation(propertyManager, true);
        a.getInternal().prepareForCopy();
        return a;
    }

    /** The text size in PDF points; 18 unless set. */
    public float getTextSize() {
        return propertyManager.get(y0_2.TEXT_SIZE, Float.class, 18f);
    }

    public void setTextSize(float textSize) {
        propertyManager.a(y0_2.TEXT_SIZE, textSize);
    }

    @Nullable
    public String getFontName() {
        return propertyManager.get(y0_2.FONT_NAME, String.class);
    }

    public void setFontName(@Nullable String fontName) {
        propertyManager.a(y0_2.FONT_NAME, fontName);
    }

    /** The text colour; the annotation colour. */
    public int getTextColor() {
        return getColor();
    }

    public void setTextColor(int textColor) {
        setColor(textColor);
    }

    @NonNull
    @Override
    public AnnotationType getType() {
        return AnnotationType.FREETEXT;
    }
}
