/*
 * Makes signature metadata (signer name, reason and location, each possibly null) parcelable.
 * writeToParcel writes the three values in a fixed order, each as an int flag followed by the
 * string when it is present. CREATOR reads them back in the same order and rebuilds the object
 * through the superclass constructor.
 */
package com.pspdfkit.signatures;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

final class AutoValue_SignatureMetadata extends $AutoValue_SignatureMetadata {

    public static final Parcelable.Creator<AutoValue_SignatureMetadata> CREATOR
            = new Parcelable.Creator<AutoValue_SignatureMetadata>() {
        @Override
        public AutoValue_SignatureMetadata createFromParcel(Parcel in) {
            // Reads must follow writeToParcel's order of name, reason, location. A flag of 1
            // yields null and consumes no string.
            return new AutoValue_SignatureMetadata(
                    (in.readInt() == 0) ? in.readString() : null,
                    (in.readInt() == 0) ? in.readString() : null,
                    (in.readInt() == 0) ? in.readString() : null
            );
        }

        @Override
        public AutoValue_SignatureMetadata[] newArray(int size) {
            return new AutoValue_SignatureMetadata[size];
        }
    };

    public AutoValue_SignatureMetadata(
            @Nullable String signersName,
            @Nullable String signatureReason,
            @Nullable String signatureLocation) {
        super(signersName, signatureReason, signatureLocation);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Flag 0 marks a present value and flag 1 marks null. For example, name "A", reason null
        // and location "B" write 0, "A", 1, 0, "B".
        if (signersName() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(signersName());
        }
        if (signatureReason() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(signatureReason());
        }
        if (signatureLocation() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(signatureLocation());
        }
    }

}
