/*
 * Squiggly text markup tool that passes the text markup base its tool, its handler type and a
 * creator that builds an empty squiggly annotation for a page index. The base class calls that
 * creator only when the list of selected rectangles is not empty.
 */
package com.pspdfkit.internal.views.page.handler;

import com.pspdfkit.annotations.BaseRectsAnnotation;
import com.pspdfkit.annotations.SquigglyAnnotation;
import com.pspdfkit.internal.specialMode.handler.AnnotatingSpecialModeHandler;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

import java.util.Collections;

public final class SquigglyAnnotationModeHandler extends TextMarkupAnnotationModeHandler {
    /**
     * Reuses the value from the markup base class.
     */
    public static final int $stable = MarkupAnnotationModeHandler.$stable;

    public SquigglyAnnotationModeHandler(AnnotatingSpecialModeHandler fragmentCoordinator, AnnotationToolVariant toolVariant) {
        super(fragmentCoordinator, toolVariant, AnnotationTool.SQUIGGLY, PageModeHandlerType.SQUIGGLY_ANNOTATIONS, SquigglyAnnotationModeHandler::createSquigglyAnnotation);
    }

    /**
     * The annotation starts with no rectangles; the caller receives only the page index.
     */
    private static final BaseRectsAnnotation createSquigglyAnnotation(int pageIndex) {
        return new SquigglyAnnotation(pageIndex, Collections.emptyList());
    }
}
