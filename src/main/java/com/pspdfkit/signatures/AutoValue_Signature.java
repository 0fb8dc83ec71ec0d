/*
 * Makes a Signature value passable through an Android Parcel. writeToParcel writes its nine
 * properties in a fixed order, and CREATOR reads them back in the same order to build a new
 * instance through the constructor, which hands every value to the superclass. Parcel reads are
 * positional, so the write and read sequences must change together; adding or reordering a field
 * on one side only misreads every value after it.
 */
package com.pspdfkit.signatures;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.pspdfkit.annotations.AnnotationType;

import java.util.List;

final class AutoValue_Signature extends $AutoValue_Signature {

    public static final Parcelable.Creator<AutoValue_Signature> CREATOR = new Parcelable.Creator<AutoValue_Signature>() {
        @Override
        public AutoValue_Signature createFromParcel(Parcel in) {
            // The annotation type is stored by enum name, so valueOf throws if a saved name no
            // longer matches a constant.
            return new AutoValue_Signature(
                    Enum.valueOf(AnnotationType.class, in.readString()),
                    in.readLong(),
                    in.readInt(),
                    in.readFloat(),
                    in.readArrayList(Signature.class.getClassLoader()),
                    in.readParcelable(Signature.class.getClassLoader()),
                    in.readFloat(),
                    in.readInt(),
                    in.readParcelable(Signature.class.getClassLoader())
            );
        }

        @Override
        public AutoValue_Signature[] newArray(int size) {
            return new AutoValue_Signature[size];
        }

    };

    public AutoValue_Signature(
            final AnnotationType annotationType,
            final long id,
            final int inkColor,
            final float lineWidth,
            final List<List<PointF>> lines,
            final BiometricSignatureData biometricData,
            final float signatureDrawWidthRatio,
            final int bitmapIdentifier,
            final RectF stampRect) {
        super(
                annotationType,
                id,
                inkColor,
                lineWidth,
                lines,
                biometricData,
                signatureDrawWidthRatio,
                bitmapIdentifier,
                stampRect
        );
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Calling name() requires a non-null annotation type, or writing fails with a
        // NullPointerException.
        dest.writeString(getAnnotationType().name());
        dest.writeLong(getId());
        dest.writeInt(getInkColor());
        dest.writeFloat(getLineWidth());
        // The nested point lists are read back with readArrayList, using Signature's class loader
        // to resolve the stored elements.
        dest.writeList(getLines());
        dest.writeParcelable(getBiometricData(), flags);
        dest.writeFloat(getSignatureDrawWidthRatio());
        dest.writeInt(getBitmapIdentifier());
        dest.writeParcelable(getStampRect(), flags);
    }
}
