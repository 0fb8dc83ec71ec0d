package com.pspdfkit.ui.annotations;

import androidx.annotation.NonNull;

import com.pspdfkit.ui.special_mode.controller.AnnotationEditingController;

/**
 * Hears the document screen enter, change and leave the annotation editing mode (annotations
 * selected on its pages).
 */
public interface OnAnnotationEditingModeChangeListener {
    void onEnterAnnotationEditingMode(@NonNull AnnotationEditingController controller);

    void onChangeAnnotationEditingMode(@NonNull AnnotationEditingController controller);

    void onExitAnnotationEditingMode(@NonNull AnnotationEditingController controller);
}
