/*
 * Declares calls that put the document view into one special mode, such as annotating with a tool
 * and optional variant, content editing, form editing or text selection, and one that leaves the
 * active mode.
 */
package com.pspdfkit.internal.views.document;

import com.pspdfkit.datastructures.Range;
import com.pspdfkit.datastructures.TextSelectionRectangles;
import com.pspdfkit.forms.FormElement;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SpecialModeManager {
    void enterAnnotatingMode(@NotNull AnnotationTool annotationTool);

    void enterAnnotatingMode(@NotNull AnnotationTool annotationTool, @Nullable AnnotationToolVariant annotationToolVariant);

    void enterContentEditingMode();

    void enterFormEditingMode(@NotNull FormElement formElement);

    void enterTextSelectionMode(int pageIndex, @NotNull Range range);

    /**
     * This overload takes prepared selection rectangles instead of a text range.
     */
    void enterTextSelectionMode(int pageIndex, @NotNull TextSelectionRectangles textSelectionRectangles);

    void exitCurrentlyActiveMode();
}
