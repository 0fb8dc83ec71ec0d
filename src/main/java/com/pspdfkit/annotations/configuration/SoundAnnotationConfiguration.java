package com.pspdfkit.annotations.configuration;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Settings of the sound tool: how it records.
 */
public interface SoundAnnotationConfiguration extends AnnotationConfiguration {
    /** Samples per second of new recordings. */
    int getAudioRecordingSampleRate();

    /** The longest recording, in milliseconds. */
    int getAudioRecordingTimeLimit();

    interface Builder extends AnnotationConfiguration.Builder<SoundAnnotationConfiguration.Builder> {
        @NonNull
        Builder setAudioRecordingSampleRate(int sampleRate);

        @NonNull
        Builder setAudioRecordingTimeLimit(int timeLimit);

        @NonNull
        @Override
        SoundAnnotationConfiguration build();
    }
}
