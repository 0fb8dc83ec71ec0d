package com.pspdfkit.ui.special_mode.controller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.annotations.OnAnnotationEditingModeChangeListener;
import com.pspdfkit.ui.special_mode.controller.base.FragmentSpecialModeController;

import java.util.List;

/**
 * The annotation editing mode of the document screen: the annotations selected on its pages, and
 * what the editing toolbar does with them.
 */
public interface AnnotationEditingController extends FragmentSpecialModeController {
    @NonNull
    @Override
    PdfFragment getFragment();

    @NonNull
    PdfConfiguration getConfiguration();

    @NonNull
    List<Annotation> getCurrentlySelectedAnnotations();

    /** The selected annotation when exactly one is selected, else null. */
    @Nullable
    Annotation getCurrentSingleSelectedAnnotation();

    /** Shows the annotation's text (its note) to be read and changed. */
    void showAnnotationEditor(@NonNull Annotation annotation);

    /** Opens the inspector of the selected annotations' properties, or closes it when it is open. */
    void toggleAnnotationInspector();

    /** Whether the selected annotations have a property that the inspector edits. */
    boolean shouldDisplayPicker();

    boolean isDeleteEnabled();

    boolean isCopyEnabled();

    boolean isCutEnabled();

    /** Removes the selected annotations, as an edit that can be undone. */
    void deleteCurrentlySelectedAnnotations();

    /** Leaves the mode: the selection is cleared. */
    void exitActiveMode();

    boolean shouldDisplayPlayAudioButton();

    boolean shouldDisplayRecordAudioButton();

    void enterAudioPlaybackMode();

    void enterAudioRecordingMode();

    void addOnModeChangeListener(@NonNull OnAnnotationEditingModeChangeListener listener);

    void removeOnModeChangeListener(@NonNull OnAnnotationEditingModeChangeListener listener);
}
