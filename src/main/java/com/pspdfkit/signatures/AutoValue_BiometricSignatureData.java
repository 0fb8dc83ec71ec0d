/*
 * Parcels BiometricSignatureData: writeToParcel writes pressure points, time points, touch radius
 * and input method, and CREATOR reads them back in that order. Each nullable field is preceded by
 * an int flag, where 0 means a value follows and 1 means null, so reader and writer must keep the
 * same field order and the same flag convention.
 */
package com.pspdfkit.signatures;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.List;

final class AutoValue_BiometricSignatureData extends $AutoValue_BiometricSignatureData {

    public AutoValue_BiometricSignatureData(
        List<Float> pressurePoints,
        List<Long> timePoints,
        @Nullable Float touchRadius,
        @Nullable BiometricSignatureData.InputMethod inputMethod) {
        super(pressurePoints, timePoints, touchRadius, inputMethod);
    }

    /**
     * Both lists are loaded with BiometricSignatureData's class loader.
     */
    public static final Parcelable.Creator<AutoValue_BiometricSignatureData> CREATOR = new Parcelable.Creator<AutoValue_BiometricSignatureData>() {
        @Override
        public AutoValue_BiometricSignatureData createFromParcel(Parcel in) {
            // Each flag is read before its value; the input method is rebuilt by name with
            // Enum.valueOf, which throws if the name is not an InputMethod constant.
            return new AutoValue_BiometricSignatureData(
                in.readArrayList(BiometricSignatureData.class.getClassLoader()),
                in.readArrayList(BiometricSignatureData.class.getClassLoader()),
                in.readInt() == 0 ? in.readFloat() : null,
                in.readInt() == 0 ? Enum.valueOf(BiometricSignatureData.InputMethod.class, in.readString()) : null);
        }

        @Override
        public AutoValue_BiometricSignatureData[] newArray(int size) {
            return new AutoValue_BiometricSignatureData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(mutablePressurePoints());
        dest.writeList(mutableTimePoints());
        // A null radius is written as the flag 1 with no value; a radius of 2.5f writes 0 and then
        // 2.5f.
        if (getTouchRadius() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeFloat(getTouchRadius());
        }
        if (getInputMethod() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getInputMethod().name());
        }
    }
}
