package com.pspdfkit.internal.annotations.configuration;

import android.graphics.Color;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import com.pspdfkit.annotations.LineEndType;

import com.pspdfkit.annotations.configuration.AnnotationConfiguration;
import com.pspdfkit.annotations.configuration.AnnotationPreviewConfiguration;
import com.pspdfkit.annotations.configuration.AnnotationProperty;
import com.pspdfkit.annotations.stamps.StampPickerItem;
import com.pspdfkit.internal.audio.recording.AudioRecorder;

import com.pspdfkit.internal.utilities.PresentationUtils;
import com.pspdfkit.ui.inspector.views.BorderStylePreset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

/**
 * Base of the annotation configurations: reads the values that their builder put in the map.
 */
public abstract class AnnotationConfigurationAccessors implements AnnotationConfiguration, AnnotationPreviewConfiguration {
    @NonNull private final AnnotationConfigurationMap properties;

    protected AnnotationConfigurationAccessors(@NonNull AnnotationConfigurationMap properties) {
        this.properties = properties;
    }

    @NonNull
    @Override
    public EnumSet<AnnotationProperty> getSupportedProperties() {
        return properties.getSupportedProperties();
    }

    /** No builder sets it: the z-index of annotations can always be changed. */
    @Override
    public boolean isZIndexEditingEnabled() {
        return true;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public List<StampPickerItem> getAvailableStampPickerItems() {
        Object items = properties.get(AnnotationConfigurationKey.STAMP_PICKER_ITEMS);
        return items == null ? new ArrayList<>() : new ArrayList<>((List<StampPickerItem>) items);
    }

    /*
     * The style that the configured tools offer (what the colour, fill, thickness, border style,
     * opacity and line end configurations of a configuration class read): the picker's colours and
     * the SDK's ranges, and the thickness that the builder set.
     */
    public int getDefaultColor() {
        return PresentationUtils.DEFAULT_MEASUREMENT_COLOR;
    }

    @NonNull
    public List<Integer> getAvailableColors() {
        return PresentationUtils.ANNOTATION_PICKER_DEFAULT_COLORS;
    }

    public boolean restrictToAvailableColors() {
        return true;
    }

    public int getDefaultFillColor() {
        return Color.TRANSPARENT;
    }

    @NonNull
    public List<Integer> getAvailableFillColors() {
        return PresentationUtils.INSTANCE.getANNOTATION_PICKER_DEFAULT_FILL_COLORS();
    }

    public float getDefaultThickness() {
        Object thickness = properties.get(AnnotationConfigurationKey.DEFAULT_THICKNESS);
        return thickness == null ? PresentationUtils.DEFAULT_THICKNESS_PT : (Float) thickness;
    }

    public float getMinThickness() {
        return PresentationUtils.DEFAULT_MIN_THICKNESS_PT;
    }

    public float getMaxThickness() {
        Object thickness = properties.get(AnnotationConfigurationKey.MAX_THICKNESS);
        return thickness == null ? PresentationUtils.DEFAULT_MAX_THICKNESS_PT : (Float) thickness;
    }

    @NonNull
    public List<BorderStylePreset> getBorderStylePresets() {
        return Arrays.asList(BorderStylePreset.SOLID, BorderStylePreset.DASHED_3_3, BorderStylePreset.CLOUDY);
    }

    public float getDefaultAlpha() {
        return PresentationUtils.DEFAULT_ANNOTATION_ALPHA;
    }

    public float getMinAlpha() {
        return PresentationUtils.DEFAULT_MIN_ANNOTATION_ALPHA;
    }

    public float getMaxAlpha() {
        return PresentationUtils.DEFAULT_MAX_ANNOTATION_ALPHA;
    }

    @NonNull
    public Pair<LineEndType, LineEndType> getDefaultLineEnds() {
        return new Pair<>(LineEndType.NONE, LineEndType.NONE);
    }

    @NonNull
    public List<LineEndType> getAvailableLineEnds() {
        return Arrays.asList(LineEndType.values());
    }

    /** The shapes' and redactions' inspectors show a preview of what the tool draws. */
    @Override
    public boolean isPreviewEnabled() {
        return true;
    }

    /** A redaction's outline takes the picker's colours; it starts without an overlay text. */
    public int getDefaultOutlineColor() {
        return getAvailableOutlineColors().get(0);
    }

    @NonNull
    public List<Integer> getAvailableOutlineColors() {
        return PresentationUtils.ANNOTATION_PICKER_DEFAULT_COLORS;
    }

    @Nullable
    public String getDefaultOverlayText() {
        return null;
    }

    public boolean getDefaultRepeatOverlayTextSetting() {
        return false;
    }

    @NonNull
    public String getDefaultIconName() {
        return PresentationUtils.DEFAULT_NOTE_ANNOTATION_ICON_NAME;
    }

    @NonNull
    public List<String> getAvailableIconNames() {
        return PresentationUtils.INSTANCE.getDEFAULT_NOTE_ANNOTATION_ICON_NAMES();
    }

    /** The recorder's rate unless the builder set one. */
    public int getAudioRecordingSampleRate() {
        Object sampleRate = properties.get(AnnotationConfigurationKey.AUDIO_RECORDING_SAMPLE_RATE);
        return sampleRate == null ? AudioRecorder.SAMPLE_RATE : (Integer) sampleRate;
    }

    /** No limit unless the builder set one. */
    public int getAudioRecordingTimeLimit() {
        Object timeLimit = properties.get(AnnotationConfigurationKey.AUDIO_RECORDING_TIME_LIMIT);
        return timeLimit == null ? Integer.MAX_VALUE : (Integer) timeLimit;
    }
}
