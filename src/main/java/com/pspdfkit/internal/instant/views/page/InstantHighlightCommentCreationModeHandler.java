/*
 * Handles highlight creation for the Instant highlight-comment tool. createAnnotation takes the
 * highlight built by the base handler and flags it as an Instant comment root. Markup merging is
 * switched off. Once the base has added a new annotation, the annotation editor is opened on it.
 */
package com.pspdfkit.internal.instant.views.page;

import android.graphics.RectF;

import com.pspdfkit.annotations.BaseRectsAnnotation;
import com.pspdfkit.internal.specialMode.handler.AnnotatingSpecialModeHandler;
import com.pspdfkit.internal.views.page.handler.HighlightAnnotationModeHandler;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

import java.util.List;

public final class InstantHighlightCommentCreationModeHandler extends HighlightAnnotationModeHandler {
    public static final int $stable = HighlightAnnotationModeHandler.$stable;
    /**
     * Set once to INSTANT_HIGHLIGHT_COMMENT in the constructor and returned by getAnnotationTool.
     */
    private final AnnotationTool annotationTool;

    public InstantHighlightCommentCreationModeHandler(AnnotatingSpecialModeHandler annotatingSpecialModeHandler, AnnotationToolVariant annotationToolVariant) {
        super(annotatingSpecialModeHandler, annotationToolVariant);
        this.annotationTool = AnnotationTool.INSTANT_HIGHLIGHT_COMMENT;
    }

    @Override
    public BaseRectsAnnotation createAnnotation(List<? extends RectF> list) {
        BaseRectsAnnotation annotation = super.createAnnotation(list);
        // A null from the base means no annotation was built, so null is passed on without
        // marking.
        if (annotation != null) {
            annotation.markAsInstantCommentRoot$sdk_nutrient();
            return annotation;
        }
        return null;
    }

    @Override
    public AnnotationTool getAnnotationTool() {
        return this.annotationTool;
    }

    @Override
    public boolean mergeMarkupAnnotations() {
        // Always false, so this tool tells the base handler not to merge markup annotations.
        return false;
    }

    @Override
    public void onNewAnnotationAdded(BaseRectsAnnotation baseRectsAnnotation, AnnotatingSpecialModeHandler annotatingSpecialModeHandler) {
        super.onNewAnnotationAdded(baseRectsAnnotation, annotatingSpecialModeHandler);
        // The editor is opened only after the base has handled the addition, so it is shown for an
        // annotation that has already been added.
        annotatingSpecialModeHandler.showAnnotationEditor(baseRectsAnnotation);
    }
}
