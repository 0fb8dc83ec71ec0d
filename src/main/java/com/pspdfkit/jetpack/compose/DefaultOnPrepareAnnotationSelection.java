/*
 * Supplies the default onPrepareAnnotationSelection callback, installed when bit 1 of
 * annotationListeners' defaults is set. After checking the controller and annotation for null it
 * returns Boolean.TRUE, and it ignores the created flag.
 */
package com.pspdfkit.jetpack.compose;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.ui.special_mode.controller.AnnotationSelectionController;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Lambda;

final class DefaultOnPrepareAnnotationSelection extends Lambda implements Function3 {

    public static final DefaultOnPrepareAnnotationSelection INSTANCE = new DefaultOnPrepareAnnotationSelection(3);

    public DefaultOnPrepareAnnotationSelection(int arity) {
        super(arity);
    }

    @Override
    public Object invoke(Object annotationSelectionController, Object annotation, Object annotationCreated) {
        // Unboxing annotationCreated throws if it is null or not a Boolean.
        return invoke((AnnotationSelectionController) annotationSelectionController, (Annotation) annotation, ((Boolean) annotationCreated).booleanValue());
    }

    /**
     * The controller is checked before the annotation, so a call with both null reports parameter
     * 0.
     */
    public final Boolean invoke(AnnotationSelectionController annotationSelectionController, Annotation annotation, boolean annotationCreated) {
        Intrinsics.checkNotNullParameter(annotationSelectionController, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(annotation, "<anonymous parameter 1>");
        // This result flows back unchanged through the generic invoke, so callers see TRUE rather
        // than Unit.
        return Boolean.TRUE;
    }
}
