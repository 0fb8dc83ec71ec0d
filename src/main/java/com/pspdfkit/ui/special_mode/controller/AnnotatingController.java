package com.pspdfkit.ui.special_mode.controller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.LineEndType;
import com.pspdfkit.annotations.defaults.AnnotationPreferencesManager;
import com.pspdfkit.annotations.measurements.MeasurementValueConfiguration;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.annotations.OnAnnotatingModeChangeListener;
import com.pspdfkit.ui.annotations.OnAnnotatingModeSettingsChangeListener;
import com.pspdfkit.ui.fonts.Font;
import com.pspdfkit.ui.inspector.views.BorderStylePreset;
import com.pspdfkit.ui.special_mode.controller.base.FragmentSpecialModeController;

import java.util.List;

/**
 * The annotating mode of the document screen: which creation tool is active, and the way to
 * change or leave it.
 */
public interface AnnotatingController extends FragmentSpecialModeController {
    @NonNull
    @Override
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

    /*
     * The style that the active tool gives new annotations, which its inspector sets: each setter
     * keeps the value for the tool and variant, and tells the settings listeners.
     */
    void setColor(int color);

    void setThickness(float thickness);

    /** The opacity, from 0 (clear) to 1. */
    float getAlpha();

    void setAlpha(float alpha);

    int getFillColor();

    void setFillColor(int fillColor);

    int getOutlineColor();

    void setOutlineColor(int outlineColor);

    /** The text size, in PDF points, of new free texts. */
    float getTextSize();

    void setTextSize(float textSize);

    @Nullable
    Font getFont();

    void setFont(@NonNull Font font);

    @NonNull
    BorderStylePreset getBorderStylePreset();

    void setBorderStylePreset(@NonNull BorderStylePreset borderStylePreset);

    /** The line ends at the start and at the end of new lines. */
    @NonNull
    Pair<LineEndType, LineEndType> getLineEnds();

    void setLineEnds(@NonNull LineEndType lineEnd1, @NonNull LineEndType lineEnd2);

    @Nullable
    String getOverlayText();

    void setOverlayText(@NonNull String overlayText);

    boolean getRepeatOverlayText();

    void setRepeatOverlayText(boolean repeatOverlayText);

    void setMeasurementValueConfiguration(@NonNull MeasurementValueConfiguration configuration);

    @NonNull
    AnnotationPreferencesManager getAnnotationPreferences();

    @NonNull
    List<Annotation> getCurrentlySelectedAnnotations();

    void addOnAnnotatingModeChangeListener(@NonNull OnAnnotatingModeChangeListener listener);

    void removeOnAnnotatingModeChangeListener(@NonNull OnAnnotatingModeChangeListener listener);

    void addOnSettingsChangeListener(@NonNull OnAnnotatingModeSettingsChangeListener listener);

    void removeOnSettingsChangeListener(@NonNull OnAnnotatingModeSettingsChangeListener listener);
}
