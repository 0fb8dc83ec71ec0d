package com.pspdfkit.annotations.defaults;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

/** The annotation settings that the user chose, kept between sessions. */
public interface AnnotationPreferencesManager {
    /** The author given to new annotations; null when none is set. */
    @Nullable
    String getAnnotationCreator();

    /** The colour that the tool (in that variant) gives new annotations. */
    @ColorInt
    int getColor(@NonNull AnnotationTool tool, @NonNull AnnotationToolVariant variant);

    /** The thickness, in PDF points, that the tool (in that variant) gives new annotations. */
    float getThickness(@NonNull AnnotationTool tool, @NonNull AnnotationToolVariant variant);
}
