/*
 * Holds the nine values of a signature and gives them value equality, hashing and a readable
 * string. The constructor rejects a null type or null lines, but accepts null biometric data and a
 * null stamp rectangle.
 */
package com.pspdfkit.signatures;

import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.Nullable;

import com.pspdfkit.annotations.AnnotationType;

import java.util.List;
import java.util.Objects;

/** The value fields of {@link Signature}, which {@link AutoValue_Signature} parcels. */
abstract class $AutoValue_Signature extends Signature {

    private final AnnotationType annotationType;
    private final long id;
    private final int inkColor;
    private final float lineWidth;
    private final List<List<PointF>> lines;
    @Nullable private final BiometricSignatureData biometricData;
    private final float signatureDrawWidthRatio;
    private final int bitmapIdentifier;
    @Nullable private final RectF stampRect;

    $AutoValue_Signature(AnnotationType annotationType, long id, int inkColor, float lineWidth, List<List<PointF>> lines,
                         @Nullable BiometricSignatureData biometricData, float signatureDrawWidthRatio,
                         int bitmapIdentifier, @Nullable RectF stampRect) {
        // Only these two are checked: getAnnotationType and getLines are declared non-null, and
        // equals calls lines.equals without a null check.
        if (annotationType == null) {
            throw new NullPointerException("Null annotationType");
        }
        if (lines == null) {
            throw new NullPointerException("Null lines");
        }
        this.annotationType = annotationType;
        this.id = id;
        this.inkColor = inkColor;
        this.lineWidth = lineWidth;
        // The list is stored as passed, not copied, so later changes to it show through getLines.
        this.lines = lines;
        this.biometricData = biometricData;
        this.signatureDrawWidthRatio = signatureDrawWidthRatio;
        this.bitmapIdentifier = bitmapIdentifier;
        this.stampRect = stampRect;
    }

    @Override public AnnotationType getAnnotationType() { return annotationType; }
    @Override public long getId() { return id; }
    @Override public int getInkColor() { return inkColor; }
    @Override public float getLineWidth() { return lineWidth; }
    @Override public List<List<PointF>> getLines() { return lines; }
    @Nullable @Override public BiometricSignatureData getBiometricData() { return biometricData; }
    @Override public float getSignatureDrawWidthRatio() { return signatureDrawWidthRatio; }
    @Override public int getBitmapIdentifier() { return bitmapIdentifier; }
    @Nullable @Override public RectF getStampRect() { return stampRect; }

    @Override
    public String toString() {
        // The text starts with Signature{ and lists every field in constructor order, using each
        // value's own toString, so the lines print point by point.
        return "Signature{annotationType=" + annotationType + ", id=" + id + ", inkColor=" + inkColor
                + ", lineWidth=" + lineWidth + ", lines=" + lines + ", biometricData=" + biometricData
                + ", signatureDrawWidthRatio=" + signatureDrawWidthRatio + ", bitmapIdentifier=" + bitmapIdentifier
                + ", stampRect=" + stampRect + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any Signature subclass, reading the other side through its getters.
        if (!(o instanceof Signature)) {
            return false;
        }
        Signature that = (Signature) o;
        // Floats are compared by their bit patterns, so two NaN widths count as equal while 0.0
        // and -0.0 do not. The annotation type is an enum and is compared by identity.
        return annotationType == that.getAnnotationType() && id == that.getId() && inkColor == that.getInkColor()
                && Float.floatToIntBits(lineWidth) == Float.floatToIntBits(that.getLineWidth())
                && lines.equals(that.getLines()) && Objects.equals(biometricData, that.getBiometricData())
                && Float.floatToIntBits(signatureDrawWidthRatio) == Float.floatToIntBits(that.getSignatureDrawWidthRatio())
                && bitmapIdentifier == that.getBitmapIdentifier() && Objects.equals(stampRect, that.getStampRect());
    }

    @Override
    public int hashCode() {
        // Boxed floats hash from the same bit patterns that equals compares, which keeps hashing
        // consistent with the NaN and signed-zero rules above.
        return Objects.hash(annotationType, id, inkColor, lineWidth, lines, biometricData, signatureDrawWidthRatio,
                bitmapIdentifier, stampRect);
    }
}
