package com.pspdfkit.annotations;

import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.sound.AudioEncoding;
import com.pspdfkit.internal.annotations.resources.AnnotationResource;
import com.pspdfkit.internal.annotations.properties.AnnotationPropertyManager;

/**
 * Represents the <code>Sound</code> PDF annotation type: a recorded sound shown as an icon.
 */
public class SoundAnnotation extends Annotation {
    public SoundAnnotation(int pageIndex, @NonNull RectF rect) {
        super(pageIndex);
        propertyManager.set(AnnotationPropertyManager.BOUNDING_BOX, new RectF(rect));
    }

    public SoundAnnotation(@NonNull AnnotationPropertyManager propertyManager, boolean newAnnotation) {
        super(propertyManager, newAnnotation);
    }

    /** An annotation of the engine's that carries the given sound resource (its samples are read with its values). */
    public SoundAnnotation(@NonNull AnnotationPropertyManager propertyManager, boolean newAnnotation, @Nullable String resourceId) {
        this(propertyManager, newAnnotation);
    }

    @NonNull
    @Override
    public SoundAnnotation getCopy() {
        SoundAnnotation a = new SoundAnnotation(propertyManager, true);
        a.getInternal().prepareForCopy();
        return a;
    }

    /**
     * Sets the sound: its samples, samples per second, bits per sample, channels and encoding.
     */
    public void setAudioData(@NonNull byte[] audioData, int sampleRate, int sampleSize, int channels, @NonNull AudioEncoding encoding) {
        propertyManager.set(AnnotationPropertyManager.AUDIO_DATA, audioData.clone());
        propertyManager.set(AnnotationPropertyManager.AUDIO_FORMAT, new int[] {sampleRate, sampleSize, channels, encoding.ordinal()});
    }

    public boolean hasAudioData() {
        return propertyManager.containsKey(AnnotationPropertyManager.AUDIO_DATA);
    }

    @Nullable
    public byte[] getAudioData() {
        byte[] data = propertyManager.get(AnnotationPropertyManager.AUDIO_DATA, byte[].class);
        return data == null ? null : data.clone();
    }

    /** The recorded samples as a resource, or null when there are none. */
    @Nullable
    public AnnotationResource getAnnotationResource() {
        byte[] data = getAudioData();
        return data == null ? null : new AnnotationResource(data);
    }

    /** Samples per second; 8000 unless set. */
    public int getSampleRate() {
        return audioFormat()[0];
    }

    /** Bits per sample; 8 unless set. */
    public int getSampleSize() {
        return audioFormat()[1];
    }

    public int getChannels() {
        return audioFormat()[2];
    }

    @NonNull
    public AudioEncoding getAudioEncoding() {
        return AudioEncoding.values()[audioFormat()[3]];
    }

    @NonNull
    private int[] audioFormat() {
        return propertyManager.get(AnnotationPropertyManager.AUDIO_FORMAT, int[].class, new int[] {8000, 8, 1, AudioEncoding.RAW.ordinal()});
    }

    @NonNull
    @Override
    public AnnotationType getType() {
        return AnnotationType.SOUND;
    }
}
