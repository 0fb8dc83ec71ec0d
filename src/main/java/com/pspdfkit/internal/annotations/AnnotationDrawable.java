/*
 * Wraps one annotation as a page drawable whose page-space bounds come from the annotation's
 * bounding box, taken once at construction. updateDisplay recomputes the screen rectangle from the
 * view matrix. In this class draw does nothing and every touch handler returns false, so it paints
 * nothing and consumes no touches unless a subclass overrides them.
 */
package com.pspdfkit.internal.annotations;

import android.graphics.Matrix;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.internal.model.PageDrawable;
import com.pspdfkit.utils.PageRect;

import androidx.compose.ui.graphics.Paint;
import androidx.compose.ui.graphics.drawscope.DrawContext;

public class AnnotationDrawable implements PageDrawable {
    public static final int $stable = 8;

    private final Annotation annotation;

    private final PageRect pagePosition;

    private final Paint debugPaint;

    public AnnotationDrawable(Annotation annotation) {
        this.annotation = annotation;
        this.pagePosition = new PageRect(annotation.getBoundingBox());
        // The debug paint is always null here.
        this.debugPaint = null;
    }

    @Override
    public void draw(DrawContext drawingCanvas) {
    }

    public final Annotation getAnnotation() {
        return this.annotation;
    }

    public final PageRect getPagePosition() {
        return this.pagePosition;
    }

    public boolean onTap() {
        return false;
    }

    public boolean onTouchDown() {
        return false;
    }

    public boolean onTouchReset() {
        return false;
    }

    public boolean onTouchUp() {
        return false;
    }

    /**
     * Must be called whenever the page transform changes, or the screen rectangle goes stale.
     */
    @Override
    public void updateDisplay(Matrix matrix) {
        this.pagePosition.updateScreenRect(matrix);
    }
}
