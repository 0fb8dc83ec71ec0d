package com.pspdfkit.ui.special_mode.controller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.configuration.theming.AnnotationSelectionViewThemeConfiguration;

/**
 * Controls the selection of annotations on a page: which edits (dragging, resizing with or without
 * guides and aspect ratio, rotating) it allows, and how it looks.
 */
public interface AnnotationSelectionController {
    void setDraggingEnabled(boolean enable);

    boolean isDraggingEnabled();

    void setRotationEnabled(boolean enable);

    boolean isRotationEnabled();

    void setResizeEnabled(boolean enable);

    boolean isResizeEnabled();

    void setResizeGuidesEnabled(boolean enable);

    boolean isResizeGuidesEnabled();

    /** Keeps the aspect ratio while resizing; null (unset) lets the selected annotations decide. */
    void setKeepAspectRatioEnabled(boolean enable);

    @Nullable
    Boolean isKeepAspectRatioEnabled();

    void setAnnotationSelectionViewThemeConfiguration(@NonNull AnnotationSelectionViewThemeConfiguration configuration);

    @NonNull
    AnnotationSelectionViewThemeConfiguration getAnnotationSelectionViewThemeConfiguration();
}
