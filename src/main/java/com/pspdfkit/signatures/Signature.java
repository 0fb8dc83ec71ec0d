package com.pspdfkit.signatures;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.AnnotationType;

import java.util.List;

/**
 * An electronic signature: ink lines, or a stamp image, as the signature picker creates and the
 * signature storage keeps it.
 */
public abstract class Signature implements Parcelable {

    /** Id of a signature that the storage has not saved yet. */
    public static final long ID_NOT_SET = -1;

    @NonNull
    public static Signature create(@NonNull AnnotationType annotationType, long id, int inkColor, float lineWidth,
                                   @NonNull List<List<PointF>> lines, @Nullable BiometricSignatureData biometricData,
                                   float signatureDrawWidthRatio, int bitmapIdentifier, @Nullable RectF stampRect) {
        return new AutoValue_Signature(annotationType, id, inkColor, lineWidth, lines, biometricData,
                signatureDrawWidthRatio, bitmapIdentifier, stampRect);
    }

    @NonNull
    public abstract AnnotationType getAnnotationType();

    public abstract long getId();

    public abstract int getInkColor();

    public abstract float getLineWidth();

    @NonNull
    public abstract List<List<PointF>> getLines();

    @Nullable
    public abstract BiometricSignatureData getBiometricData();

    public abstract float getSignatureDrawWidthRatio();

    public abstract int getBitmapIdentifier();

    @Nullable
    public abstract RectF getStampRect();

    /** The box of the ink, from the origin to the largest x and y, with top above bottom (PDF y up). */
    @NonNull
    public RectF getBoundingBox() {
        float maxX = 0;
        float maxY = 0;
        for (List<PointF> line : getLines()) {
            for (PointF point : line) {
                maxX = Math.max(maxX, point.x);
                maxY = Math.max(maxY, point.y);
            }
        }
        return new RectF(0, maxY, maxX, 0);
    }
}
