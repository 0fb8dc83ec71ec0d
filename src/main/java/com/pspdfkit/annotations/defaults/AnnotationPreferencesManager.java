package com.pspdfkit.annotations.defaults;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.pspdfkit.annotations.LineEndType;
import com.pspdfkit.ui.fonts.Font;
import com.pspdfkit.ui.inspector.views.BorderStylePreset;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

/**
 * The annotation settings that the user chose, kept between sessions: for each tool (in each
 * variant) the style that it gives new annotations, which the annotation inspector sets.
 */
public interface AnnotationPreferencesManager {
    /** The author given to new annotations; null when none is set. */
    @Nullable
    String getAnnotationCreator();

    /** The colour that the tool (in that variant) gives new annotations. */
    @ColorInt
    int getColor(@NonNull AnnotationTool tool, @NonNull AnnotationToolVariant variant);

    void setColor(@NonNull AnnotationTool tool, @NonNull AnnotationToolVariant variant, @ColorInt int color);

    /** The thickness, in PDF points, that the tool (in that variant) gives new annotations. */
    float getThickness(@NonNull AnnotationTool tool, @NonNull AnnotationToolVariant variant);

    void setThickness(@NonNull AnnotationTool tool, @NonNull AnnotationToolVariant variant, float thickness);

    /** The opacity, from 0 (clear) to 1. */
    float getAlpha(@NonNull AnnotationTool tool, @NonNull AnnotationToolVariant variant);

    void setAlpha(@NonNull AnnotationTool tool, @NonNull AnnotationToolVariant variant, float alpha);

    @ColorInt
    int getFillColor(@NonNull AnnotationTool tool, @NonNull AnnotationToolVariant variant);

    void setFillColor(@NonNull AnnotationTool tool, @NonNull AnnotationToolVariant variant, @ColorInt int fillColor);

    @ColorInt
    int getOutlineColor(@NonNull AnnotationTool tool, @NonNull AnnotationToolVariant variant);

    void setOutlineColor(@NonNull AnnotationTool tool, @NonNull AnnotationToolVariant variant, @ColorInt int outlineColor);

    /** The text size, in PDF points. */
    float getTextSize(@NonNull AnnotationTool tool, @NonNull AnnotationToolVariant variant);

    void setTextSize(@NonNull AnnotationTool tool, @NonNull AnnotationToolVariant variant, float textSize);

    @Nullable
    Font getFont(@NonNull AnnotationTool tool, @NonNull AnnotationToolVariant variant);

    void setFont(@NonNull AnnotationTool tool, @NonNull AnnotationToolVariant variant, @NonNull Font font);

    @NonNull
    BorderStylePreset getBorderStylePreset(@NonNull AnnotationTool tool, @NonNull AnnotationToolVariant variant);

    void setBorderStylePreset(@NonNull AnnotationTool tool, @NonNull AnnotationToolVariant variant, @NonNull BorderStylePreset borderStylePreset);

    /** The line ends at the start and at the end. */
    @NonNull
    Pair<LineEndType, LineEndType> getLineEnds(@NonNull AnnotationTool tool, @NonNull AnnotationToolVariant variant);

    void setLineEnds(@NonNull AnnotationTool tool, @NonNull AnnotationToolVariant variant, @NonNull LineEndType lineEnd1, @NonNull LineEndType lineEnd2);

    @Nullable
    String getOverlayText(@NonNull AnnotationTool tool, @NonNull AnnotationToolVariant variant);

    void setOverlayText(@NonNull AnnotationTool tool, @NonNull AnnotationToolVariant variant, @NonNull String overlayText);

    boolean getRepeatOverlayText(@NonNull AnnotationTool tool, @NonNull AnnotationToolVariant variant);

    void setRepeatOverlayText(@NonNull AnnotationTool tool, @NonNull AnnotationToolVariant variant, boolean repeatOverlayText);
}
