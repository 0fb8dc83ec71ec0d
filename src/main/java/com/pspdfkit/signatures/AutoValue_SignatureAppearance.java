/*
 * Parcels SignatureAppearance: the mode is written by enum name, each boolean as the int 1 or 0,
 * and the two signature graphics as nested parcelables. CREATOR reads the ten values back in the
 * order writeToParcel writes them. Adding or moving a field therefore means changing the writer,
 * the reader and the constructor's argument order together.
 */
package com.pspdfkit.signatures;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_SignatureAppearance extends $AutoValue_SignatureAppearance {

    public AutoValue_SignatureAppearance(
        SignatureAppearance.SignatureAppearanceMode signatureAppearanceMode,
        boolean showSignerName,
        boolean showSignDate,
        boolean showSignatureReason,
        boolean showSignatureLocation,
        SignatureAppearance.SignatureGraphic signatureGraphic,
        SignatureAppearance.SignatureGraphic signatureWatermark,
        boolean reuseExistingSignatureAppearanceStream,
        boolean showWatermark,
        boolean showDateTimeZone
    ) {
        super(signatureAppearanceMode, showSignerName, showSignDate, showSignatureReason, showSignatureLocation, signatureGraphic,
            signatureWatermark, reuseExistingSignatureAppearanceStream, showWatermark, showDateTimeZone);
    }

    public static final Parcelable.Creator<AutoValue_SignatureAppearance> CREATOR = new Parcelable.Creator<AutoValue_SignatureAppearance>() {
        @Override
        public AutoValue_SignatureAppearance createFromParcel(Parcel in) {
            // A boolean comes back true only when its int is exactly 1; the four display flags are
            // read in constructor order (signer name, sign date, reason, location), and both
            // graphics use SignatureAppearance's class loader.
            return new AutoValue_SignatureAppearance(
                Enum.valueOf(SignatureAppearance.SignatureAppearanceMode.class, in.readString()),
                in.readInt() == 1, in.readInt() == 1, in.readInt() == 1, in.readInt() == 1,
                (SignatureAppearance.SignatureGraphic) in.readParcelable(SignatureAppearance.class.getClassLoader()),
                (SignatureAppearance.SignatureGraphic) in.readParcelable(SignatureAppearance.class.getClassLoader()),
                in.readInt() == 1, in.readInt() == 1, in.readInt() == 1);
        }

        @Override
        public AutoValue_SignatureAppearance[] newArray(int size) {
            return new AutoValue_SignatureAppearance[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // name() is called directly, so a null mode throws here instead of being written; the
        // reader rebuilds the mode with Enum.valueOf.
        dest.writeString(getSignatureAppearanceMode().name());
        dest.writeInt(showSignerName() ? 1 : 0);
        dest.writeInt(showSignDate() ? 1 : 0);
        dest.writeInt(showSignatureReason() ? 1 : 0);
        dest.writeInt(showSignatureLocation() ? 1 : 0);
        // writeParcelable records null as a marker, so either graphic may be absent and
        // readParcelable returns null for it.
        dest.writeParcelable(getSignatureGraphic(), flags);
        dest.writeParcelable(getSignatureWatermark(), flags);
        // The last three flags follow the graphics, matching the last three readInt calls in
        // CREATOR.
        dest.writeInt(reuseExistingSignatureAppearanceStream() ? 1 : 0);
        dest.writeInt(showWatermark() ? 1 : 0);
        dest.writeInt(showDateTimezone() ? 1 : 0);
    }

}
