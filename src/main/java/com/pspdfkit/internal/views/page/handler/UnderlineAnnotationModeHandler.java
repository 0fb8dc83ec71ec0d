/*
 * Underline text markup tool that passes the text markup base its tool, its handler type and a
 * creator that builds an empty underline annotation for a page index. The base class calls that
 * creator only when the list of selected rectangles is not empty.
 */
package com.pspdfkit.internal.views.page.handler;

import com.pspdfkit.annotations.BaseRectsAnnotation;
import com.pspdfkit.annotations.UnderlineAnnotation;
import com.pspdfkit.internal.specialMode.handler.AnnotatingSpecialModeHandler;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

import java.util.Collections;

public final class UnderlineAnnotationModeHandler extends TextMarkupAnnotationModeHandler {
    /**
     * Reuses the value from the markup base class.
     */
    public static final int $stable = MarkupAnnotationModeHandler.$stable;

    public UnderlineAnnotationModeHandler(AnnotatingSpecialModeHandler fragmentCoordinator, AnnotationToolVariant toolVariant) {
        super(fragmentCoordinator, toolVariant, AnnotationTool.UNDERLINE, PageModeHandlerType.UNDERLINE_ANNOTATIONS, UnderlineAnnotationModeHandler::createUnderlineAnnotation);
    }

    /**
     * The annotation starts with no rectangles; the caller receives only the page index.
     */
    private static final BaseRectsAnnotation createUnderlineAnnotation(int pageIndex) {
        return new UnderlineAnnotation(pageIndex, Collections.emptyList());
    }
}
