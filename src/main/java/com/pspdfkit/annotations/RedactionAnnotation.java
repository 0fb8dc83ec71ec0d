/*
 * Redaction areas given as page rectangles, plus how the applied redaction looks: an overlay text
 * that can be repeated and an outline colour. When built from a page index, the bounding box is
 * set from the rects. Each value is kept in the property manager and read back with a default
 * where one is given.
 */
package com.pspdfkit.annotations;

import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.annotations.properties.AnnotationPropertyManager;

import java.util.List;

/**
 * Represents the <code>Redact</code> PDF annotation type: areas to be removed from the page, shown with an outline and, once applied, a fill and an overlay text.
 */
public class RedactionAnnotation extends BaseRectsAnnotation {
    public RedactionAnnotation(int pageIndex, @NonNull List<RectF> rects) {
        super(pageIndex);
        // The rects are stored first, then the bounding box is computed from the same list.
        setRects(rects);
        propertyManager.set(AnnotationPropertyManager.BOUNDING_BOX, boundingBoxOfRects(rects));
    }

    public RedactionAnnotation(@NonNull AnnotationPropertyManager propertyManager, boolean newAnnotation) {
        super(propertyManager, newAnnotation);
    }

    @NonNull
    @Override
    public RedactionAnnotation getCopy() {
        // The copy is built on this property manager and flagged as new, then prepareForCopy
        // readies it as a copy.
        RedactionAnnotation a = new RedactionAnnotation(propertyManager, true);
        a.getInternal().prepareForCopy();
        return a;
    }

    @Nullable
    public String getOverlayText() {
        // Null when no overlay text is stored.
        return propertyManager.get(AnnotationPropertyManager.OVERLAY_TEXT, String.class);
    }

    public void setOverlayText(@Nullable String overlayText) {
        propertyManager.set(AnnotationPropertyManager.OVERLAY_TEXT, overlayText);
    }

    public boolean shouldRepeatOverlayText() {
        // False unless set.
        return propertyManager.get(AnnotationPropertyManager.REPEAT_OVERLAY_TEXT, Boolean.class, false);
    }

    public void setRepeatOverlayText(boolean repeatOverlayText) {
        propertyManager.set(AnnotationPropertyManager.REPEAT_OVERLAY_TEXT, repeatOverlayText);
    }

    public int getOutlineColor() {
        // 0 unless an outline colour was stored.
        return propertyManager.get(AnnotationPropertyManager.OUTLINE_COLOR, Integer.class, 0);
    }

    public void setOutlineColor(int outlineColor) {
        propertyManager.set(AnnotationPropertyManager.OUTLINE_COLOR, outlineColor);
    }

    @NonNull
    @Override
    public AnnotationType getType() {
        return AnnotationType.REDACT;
    }
}
