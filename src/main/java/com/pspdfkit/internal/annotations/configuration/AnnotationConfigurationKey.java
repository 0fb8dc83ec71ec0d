package com.pspdfkit.internal.annotations.configuration;

/**
 * The values that an annotation configuration keeps, by name.
 */
public enum AnnotationConfigurationKey {
    STAMP_PICKER_ITEMS,
    DEFAULT_THICKNESS,
    MAX_THICKNESS,
    AUDIO_RECORDING_SAMPLE_RATE,
    AUDIO_RECORDING_TIME_LIMIT
}
