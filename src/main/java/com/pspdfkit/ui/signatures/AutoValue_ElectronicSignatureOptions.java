/*
 * Parcels ElectronicSignatureOptions: the saving strategy goes by enum name, the colour options as
 * a nested parcelable, the creation modes as a list and the stylus flag as 1 or 0. CREATOR reads
 * the four values in the same order and uses ElectronicSignatureOptions' class loader for the
 * nested parts.
 */
package com.pspdfkit.ui.signatures;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.pspdfkit.configuration.signatures.SignatureColorOptions;
import com.pspdfkit.configuration.signatures.SignatureCreationMode;
import com.pspdfkit.configuration.signatures.SignatureSavingStrategy;

import java.util.List;

final class AutoValue_ElectronicSignatureOptions extends $AutoValue_ElectronicSignatureOptions {

    public AutoValue_ElectronicSignatureOptions(
        @NonNull SignatureSavingStrategy signatureSavingStrategy,
        @NonNull SignatureColorOptions signatureColorOptions,
        @NonNull List<SignatureCreationMode> signatureCreationModes,
        boolean enableStylusOnDetection) {
        super(signatureSavingStrategy, signatureColorOptions, signatureCreationModes, enableStylusOnDetection);
    }

    public static final Parcelable.Creator<AutoValue_ElectronicSignatureOptions> CREATOR = new Parcelable.Creator<AutoValue_ElectronicSignatureOptions>() {
        @Override
        public AutoValue_ElectronicSignatureOptions createFromParcel(Parcel in) {
            // Enum.valueOf throws IllegalArgumentException for a name that is not a
            // SignatureSavingStrategy constant; the modes come back as an ArrayList whatever list
            // type was written.
            return new AutoValue_ElectronicSignatureOptions(
                Enum.valueOf(SignatureSavingStrategy.class, in.readString()),
                (SignatureColorOptions) in.readParcelable(ElectronicSignatureOptions.class.getClassLoader()),
                in.readArrayList(ElectronicSignatureOptions.class.getClassLoader()),
                in.readInt() == 1);
        }

        @Override
        public AutoValue_ElectronicSignatureOptions[] newArray(int size) {
            return new AutoValue_ElectronicSignatureOptions[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // name() needs a non-null strategy, as the constructor's @NonNull parameter expects.
        dest.writeString(getSignatureSavingStrategy().name());
        dest.writeParcelable(getSignatureColorOptions(), flags);
        // Written with writeList so that readArrayList in CREATOR can restore the modes element by
        // element.
        dest.writeList(getSignatureCreationModes());
        dest.writeInt(getEnableStylusOnDetection() ? 1 : 0);
    }
}
