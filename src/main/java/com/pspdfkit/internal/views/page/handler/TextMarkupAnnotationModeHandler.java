/*
 * Shared base for text markup tools. It stores the tool, the handler type and a function that
 * creates an annotation from a page index, and uses them to answer the tool and type queries.
 * createAnnotation returns null for an empty rectangle list; otherwise it calls the creator with
 * the current page index. The rectangles themselves are not passed to the creator by this method.
 */
package com.pspdfkit.internal.views.page.handler;

import android.graphics.RectF;

import com.pspdfkit.annotations.BaseRectsAnnotation;
import com.pspdfkit.internal.specialMode.handler.AnnotatingSpecialModeHandler;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

import java.util.List;

import kotlin.jvm.functions.Function1;

public abstract class TextMarkupAnnotationModeHandler extends MarkupAnnotationModeHandler {
    public static final int $stable = MarkupAnnotationModeHandler.$stable;
    private final AnnotationTool annotationTool;
    /**
     * Builds an annotation for a page index; the subclasses supply creators that return
     * annotations with no rectangles.
     */
    private final Function1<? super Integer, ? extends BaseRectsAnnotation> annotationCreator;
    private final AnnotationTool tool;
    private final PageModeHandlerType type;

    public TextMarkupAnnotationModeHandler(AnnotatingSpecialModeHandler fragmentCoordinator, AnnotationToolVariant toolVariant, AnnotationTool tool, PageModeHandlerType type, Function1<? super Integer, ? extends BaseRectsAnnotation> annotationCreator) {
        super(fragmentCoordinator, toolVariant);
        this.tool = tool;
        this.type = type;
        this.annotationCreator = annotationCreator;
        this.annotationTool = tool;
    }

    @Override
    public BaseRectsAnnotation createAnnotation(List<? extends RectF> rectList) {
        BaseRectsAnnotation annotation;
        // An empty selection gives null instead of an annotation with no rectangles.
        if (rectList.isEmpty()) {
            return null;
        }
        annotation = this.annotationCreator.invoke(getPageIndex());
        return annotation;
    }

    @Override
    public AnnotationTool getAnnotationTool() {
        return this.annotationTool;
    }

    @Override
    public PageModeHandlerType getPageModeHandlerType() {
        return this.type;
    }
}
