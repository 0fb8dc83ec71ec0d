package com.pspdfkit.internal.jni;

import com.pspdfkit.utils.Size;

/** A new, empty page: its size in points, its rotation in degrees and its background colour. */
public final class NativeNewPageConfiguration {
    final Size mPageSize;
    final int mRotation;
    final Integer mBackgroundColor;

    public NativeNewPageConfiguration(Size pageSize, int rotation, Integer backgroundColor) {
        this.mPageSize = pageSize;
        this.mRotation = rotation;
        this.mBackgroundColor = backgroundColor;
    }

    public Size getPageSize() {
        return mPageSize;
    }

    public int getRotation() {
        return mRotation;
    }

    public Integer getBackgroundColor() {
        return mBackgroundColor;
    }
}
