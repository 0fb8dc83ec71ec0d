package com.pspdfkit.internal.annotations.resources;

import androidx.annotation.NonNull;

import java.util.Arrays;

/**
 * Data that an annotation carries beside its properties, such as a sound annotation's samples.
 * Equal data gives an equal hash, so a file made from it can be found again, and changed data a
 * new one.
 */
public final class AnnotationResource {
    @NonNull private final byte[] data;

    public AnnotationResource(@NonNull byte[] data) {
        this.data = data;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AnnotationResource && Arrays.equals(data, ((AnnotationResource) other).data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }
}
