/*
 * Shows a markup annotation as a rendered image and refreshes its bounding box after each render.
 * Highlight annotations get blend paint and an opaque background that follows the color-inversion
 * setting. Other markup types have both removed.
 */
package com.pspdfkit.internal.views.annotations;

import android.content.Context;
import android.graphics.Color;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;

import kotlin.jvm.internal.Intrinsics;

public final class RenderedMarkupAnnotationView extends RenderedAnnotationView {
    public RenderedMarkupAnnotationView(Context context, PdfConfiguration configuration, PdfDocument document) {
        super(context, configuration, document);
        setRefreshBoundingBoxAfterRendering(true);
    }

    @Override
    public void setAnnotation(Annotation annotation) {
        // Assigning the same annotation again, including null to null, returns early without
        // re-applying the blend mode.
        if (Intrinsics.areEqual(getAnnotation(), annotation)) {
            return;
        }
        super.setAnnotation(annotation);
        updateBlendMode();
    }

    @Override
    public void updateBlendMode() {
        Annotation annotation = getAnnotation();
        if (annotation == null) {
            return;
        }
        if (annotation.getType() == AnnotationType.HIGHLIGHT) {
            getImageView().setBlendPaintProperties(getConfiguration());
            // Highlights blend over an opaque background: black when colors are inverted,
            // otherwise white.
            getImageView().setBackgroundColor(getConfiguration().isInvertColors() ? Color.BLACK : Color.WHITE);
            return;
        }
        // This clears any highlight blending and background that an earlier annotation shown in
        // this view may have left.
        getImageView().resetBlendPaint();
        getImageView().setBackground(null);
    }
}
