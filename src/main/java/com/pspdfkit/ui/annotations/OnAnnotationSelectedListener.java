package com.pspdfkit.ui.annotations;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.ui.special_mode.controller.AnnotationSelectionController;

import java.util.List;

/** Hears the selection of annotations on the document screen: each annotation selected and deselected, and the end of each selection. */
public interface OnAnnotationSelectedListener {
    /** Asked before an annotation is selected: returning false keeps it from being selected. */
    default boolean onPrepareAnnotationSelection(@NonNull AnnotationSelectionController controller, @NonNull Annotation annotation, boolean annotationCreated) {
        return true;
    }

    default void onAnnotationSelected(@NonNull Annotation annotation, boolean annotationCreated) {
    }

    default void onAnnotationDeselected(@NonNull Annotation annotation, boolean reselected) {
    }

    /** The selected annotation's text is being written in (or no longer). */
    default void onAnnotationWritingModeChanged(boolean writingModeActive) {
    }

    /** The selection is made: these annotations are selected (none once the selection is cleared). */
    default void onAnnotationSelectionFinished(@NonNull List<Annotation> annotations, boolean aborted) {
    }
}
