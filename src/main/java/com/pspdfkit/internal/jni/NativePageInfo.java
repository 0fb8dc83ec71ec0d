/*
 * An immutable description of one page, built once in the constructor;
 * NativeNewPageConfiguration.createFromPage reads its size.
 */
package com.pspdfkit.internal.jni;

import android.graphics.RectF;
import com.pspdfkit.utils.Size;

/** Size, rotation and rotation offset of one page; the rotation is in quarter turns. */
public final class NativePageInfo {
    final Size mSize;
    /**
     * Rotation counts quarter turns, so a value of 2 means 180 degrees.
     */
    final byte mRotation;
    final byte mRotationOffset;
    /**
     * The crop box is returned as the same RectF, so changing it changes this info.
     */
    final RectF mCropBox;

    public NativePageInfo(Size size, byte rotation, byte rotationOffset, RectF cropBox) {
        this.mSize = size;
        this.mRotation = rotation;
        this.mRotationOffset = rotationOffset;
        this.mCropBox = cropBox;
    }

    public Size getSize() {
        return mSize;
    }

    public byte getRotation() {
        return mRotation;
    }

    public byte getRotationOffset() {
        return mRotationOffset;
    }

    public RectF getCropBox() {
        return mCropBox;
    }
}
