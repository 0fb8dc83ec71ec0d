/*
 * Sets up the highlight tool on the shared text markup base by passing it the tool, the handler
 * type and a factory that makes an empty highlight for a page index.
 */
package com.pspdfkit.internal.views.page.handler;

import com.pspdfkit.annotations.BaseRectsAnnotation;
import com.pspdfkit.annotations.HighlightAnnotation;
import com.pspdfkit.internal.specialMode.handler.AnnotatingSpecialModeHandler;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

import java.util.Collections;

/**
 * Highlight text markup tool. It only supplies the tool, the handler type and the annotation
 * factory.
 */
public class HighlightAnnotationModeHandler extends TextMarkupAnnotationModeHandler {
    public static final int $stable = TextMarkupAnnotationModeHandler.$stable;

    public HighlightAnnotationModeHandler(AnnotatingSpecialModeHandler fragmentCoordinator, AnnotationToolVariant toolVariant) {
        super(fragmentCoordinator, toolVariant, AnnotationTool.HIGHLIGHT, PageModeHandlerType.HIGHLIGHT_ANNOTATIONS, HighlightAnnotationModeHandler::createHighlightAnnotation);
    }

    private static BaseRectsAnnotation createHighlightAnnotation(int pageIndex) {
        // The new highlight has the given page index and an empty rect list.
        return new HighlightAnnotation(pageIndex, Collections.emptyList());
    }
}
