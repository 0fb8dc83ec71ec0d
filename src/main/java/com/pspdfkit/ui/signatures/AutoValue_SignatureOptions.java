/*
 * Parcels SignatureOptions as two enum names and a stylus flag. CREATOR restores them in the same
 * order (orientation, saving strategy, then the flag), and the flag is true only when the int read
 * is 1.
 */
package com.pspdfkit.ui.signatures;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.pspdfkit.configuration.forms.SignaturePickerOrientation;
import com.pspdfkit.configuration.signatures.SignatureSavingStrategy;

final class AutoValue_SignatureOptions extends $AutoValue_SignatureOptions {

    public AutoValue_SignatureOptions(
        @NonNull SignaturePickerOrientation signaturePickerOrientation,
        @NonNull SignatureSavingStrategy signatureSavingStrategy,
        boolean enableStylusOnDetection) {
        super(signaturePickerOrientation, signatureSavingStrategy, enableStylusOnDetection);
    }

    public static final Parcelable.Creator<AutoValue_SignatureOptions> CREATOR = new Parcelable.Creator<AutoValue_SignatureOptions>() {
        @Override
        public AutoValue_SignatureOptions createFromParcel(Parcel in) {
            // Each enum is rebuilt with Enum.valueOf from the name that writeToParcel wrote, so
            // renaming a constant makes parcels written under the old name fail to read.
            return new AutoValue_SignatureOptions(
                Enum.valueOf(SignaturePickerOrientation.class, in.readString()),
                Enum.valueOf(SignatureSavingStrategy.class, in.readString()),
                in.readInt() == 1);
        }

        @Override
        public AutoValue_SignatureOptions[] newArray(int size) {
            return new AutoValue_SignatureOptions[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must stay orientation, strategy, flag to match the reads in CREATOR.
        dest.writeString(getSignaturePickerOrientation().name());
        dest.writeString(getSignatureSavingStrategy().name());
        dest.writeInt(getEnableStylusOnDetection() ? 1 : 0);
    }
}
