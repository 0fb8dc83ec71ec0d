/*
 * Builds the sound annotation configuration. It needs no context, and annotation note is its only
 * supported property. Two setters store the audio sample rate and the recording time limit in the
 * property map and return the builder for chaining. build() wraps that map in a
 * SoundAnnotationConfigurationImpl.
 */
package com.pspdfkit.internal.annotations.configuration;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.configuration.AnnotationProperty;
import com.pspdfkit.annotations.configuration.SoundAnnotationConfiguration;

/**
 * Default implementation of {@link SoundAnnotationConfiguration.Builder}
 */
public final class SoundAnnotationConfigurationBuilder
        extends AnnotationConfigurationBuilder<SoundAnnotationConfiguration.Builder>
        implements SoundAnnotationConfiguration.Builder {

    public SoundAnnotationConfigurationBuilder() {
        super(AnnotationProperty.ANNOTATION_NOTE);
    }

    @NonNull
    @Override
    public SoundAnnotationConfiguration build() {
        // Unlike the other builders, this one does not call prepareForBuild(), so the map goes
        // straight into the configuration.
        return new SoundAnnotationConfigurationImpl(getProperties());
    }

    @NonNull
    @Override
    public SoundAnnotationConfiguration.Builder setAudioRecordingSampleRate(int sampleRate) {
        // The value is stored as given, with no range check in this method.
        getProperties().put(AnnotationConfigurationKey.AUDIO_RECORDING_SAMPLE_RATE, sampleRate);
        return this;
    }

    @NonNull
    @Override
    public SoundAnnotationConfiguration.Builder setAudioRecordingTimeLimit(int timeLimit) {
        // Stored as given, like the sample rate, so a later call replaces an earlier limit.
        getProperties().put(AnnotationConfigurationKey.AUDIO_RECORDING_TIME_LIMIT, timeLimit);
        return this;
    }
}
