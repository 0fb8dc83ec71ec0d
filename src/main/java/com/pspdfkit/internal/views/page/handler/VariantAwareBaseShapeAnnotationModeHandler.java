/*
 * Shape tool base that picks the border style from the tool variant. The cloudy preset gives
 * CLOUDY, the dashed preset gives DASHED_3_3, and any other variant falls back to the coordinating
 * handler's current border style.
 */
package com.pspdfkit.internal.views.page.handler;

import com.pspdfkit.internal.annotations.shapes.annotations.AnnotationShape;
import com.pspdfkit.internal.specialMode.handler.AnnotatingSpecialModeHandler;
import com.pspdfkit.ui.inspector.views.BorderStylePreset;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

public abstract class VariantAwareBaseShapeAnnotationModeHandler<T extends AnnotationShape> extends BaseShapeAnnotationModeHandler<T> {
    public BorderStylePreset getBorderStylePreset() {
        // Each call compares the variant with preset variants built from scratch, so any variant
        // equal to a preset matches, and cloudy is checked before dashed.
        return getAnnotationToolVariant().equals(AnnotationToolVariant.fromPreset(AnnotationToolVariant.Preset.CLOUDY)) ? BorderStylePreset.CLOUDY : getAnnotationToolVariant().equals(AnnotationToolVariant.fromPreset(AnnotationToolVariant.Preset.DASHED)) ? BorderStylePreset.DASHED_3_3 : getHandler().getBorderStylePreset();
    }

    public VariantAwareBaseShapeAnnotationModeHandler(AnnotatingSpecialModeHandler fragmentCoordinator, AnnotationToolVariant annotationToolVariant) {
        super(fragmentCoordinator, annotationToolVariant);
    }
}
