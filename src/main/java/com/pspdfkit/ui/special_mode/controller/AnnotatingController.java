package com.pspdfkit.ui.special_mode.controller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.ui.PdfFragment;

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
}
