package com.pspdfkit.ui.special_mode.controller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.defaults.AnnotationPreferencesManager;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.annotations.OnAnnotatingModeChangeListener;
import com.pspdfkit.ui.annotations.OnAnnotatingModeSettingsChangeListener;

import java.util.List;

/**
 * The annotating mode of the document screen: which creation tool is active, and the way to
 * change or leave it.
 */
public interface AnnotatingController {
    @NonNull
    PdfFragment getFragment();

    @NonNull
    PdfConfiguration getConfiguration();

    @Nullable
    AnnotationTool getActiveAnnotationTool();

    @NonNull
    AnnotationToolVariant getActiveAnnotationToolVariant();

    /** Switches to another tool; with {@link AnnotationTool#NONE} the mode stays, and the pages scroll. */
    void changeAnnotationCreationMode(@NonNull AnnotationTool tool, @NonNull AnnotationToolVariant variant);

    /** Leaves the annotating mode. */
    void exitActiveMode();

    /** Opens the picker of the active tool's style, or closes it when it is open. */
    void toggleAnnotationInspector();

    /** Whether the active tool has a style to pick (a colour). */
    boolean shouldDisplayPicker();

    /** The colour that the active tool gives new annotations. */
    int getColor();

    /** The thickness, in PDF points, that the active tool gives new annotations. */
    float getThickness();

    @NonNull
    AnnotationPreferencesManager getAnnotationPreferences();

    @NonNull
    List<Annotation> getCurrentlySelectedAnnotations();

    void addOnAnnotatingModeChangeListener(@NonNull OnAnnotatingModeChangeListener listener);

    void removeOnAnnotatingModeChangeListener(@NonNull OnAnnotatingModeChangeListener listener);

    void addOnSettingsChangeListener(@NonNull OnAnnotatingModeSettingsChangeListener listener);

    void removeOnSettingsChangeListener(@NonNull OnAnnotatingModeSettingsChangeListener listener);
}
