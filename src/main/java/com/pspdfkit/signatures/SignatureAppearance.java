package com.pspdfkit.signatures;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * How a digital signature looks in its field: its mode (the signature's graphic, a description of
 * the signing, or both) and which lines the description shows. The engine draws the field's
 * appearance from it when the field is signed, unless the field's own appearance is to be kept.
 */
public abstract class SignatureAppearance implements Parcelable {

    /** What the signed field shows. */
    public enum SignatureAppearanceMode {
        SIGNATURE_AND_DESCRIPTION,
        SIGNATURE_ONLY,
        DESCRIPTION_ONLY
    }

    @NonNull
    public abstract SignatureAppearanceMode getSignatureAppearanceMode();

    public abstract boolean showSignerName();

    public abstract boolean showSignDate();

    public abstract boolean showSignatureReason();

    public abstract boolean showSignatureLocation();

    @Nullable
    public abstract SignatureGraphic getSignatureGraphic();

    @Nullable
    public abstract SignatureGraphic getSignatureWatermark();

    public abstract boolean reuseExistingSignatureAppearanceStream();

    public abstract boolean showWatermark();

    public abstract boolean showDateTimezone();

    @NonNull
    public static Builder builder() {
        return new Builder();
    }

    /** Builds an appearance: a description of every line, with the signature's graphic (the signer's name unless one is given), and a new appearance drawn. */
    public static final class Builder {
        private SignatureAppearanceMode signatureAppearanceMode = SignatureAppearanceMode.SIGNATURE_AND_DESCRIPTION;
        private boolean showSignerName = true;
        private boolean showSignDate = true;
        private boolean showSignatureReason = true;
        private boolean showSignatureLocation = true;
        private boolean reuseExistingSignatureAppearanceStream = false;
        private boolean showWatermark = true;
        private boolean showDateTimezone = false;
        private SignatureGraphic signatureGraphic;
        private SignatureGraphic signatureWatermark;

        private Builder() {
        }

        @NonNull
        public Builder setSignatureAppearanceMode(@NonNull SignatureAppearanceMode signatureAppearanceMode) {
            this.signatureAppearanceMode = signatureAppearanceMode;
            return this;
        }

        @NonNull
        public Builder setShowSignerName(boolean showSignerName) {
            this.showSignerName = showSignerName;
            return this;
        }

        @NonNull
        public Builder setShowSignDate(boolean showSignDate) {
            this.showSignDate = showSignDate;
            return this;
        }

        @NonNull
        public Builder setShowSignatureReason(boolean showSignatureReason) {
            this.showSignatureReason = showSignatureReason;
            return this;
        }

        @NonNull
        public Builder setShowSignatureLocation(boolean showSignatureLocation) {
            this.showSignatureLocation = showSignatureLocation;
            return this;
        }

        @NonNull
        public Builder setReuseExistingSignatureAppearanceStream(boolean reuseExistingSignatureAppearanceStream) {
            this.reuseExistingSignatureAppearanceStream = reuseExistingSignatureAppearanceStream;
            return this;
        }

        @NonNull
        public Builder setShowWatermark(boolean showWatermark) {
            this.showWatermark = showWatermark;
            return this;
        }

        @NonNull
        public Builder setShowDateTimezone(boolean showDateTimezone) {
            this.showDateTimezone = showDateTimezone;
            return this;
        }

        /** The picture shown as the signature (beside the description, or alone). */
        @NonNull
        public Builder setSignatureGraphic(@Nullable SignatureGraphic signatureGraphic) {
            this.signatureGraphic = signatureGraphic;
            return this;
        }

        /** The picture shown behind the appearance, while the watermark is shown. */
        @NonNull
        public Builder setSignatureWatermark(@Nullable SignatureGraphic signatureWatermark) {
            this.signatureWatermark = signatureWatermark;
            return this;
        }

        @NonNull
        public SignatureAppearance build() {
            return new AutoValue_SignatureAppearance(signatureAppearanceMode, showSignerName, showSignDate, showSignatureReason,
                    showSignatureLocation, signatureGraphic, signatureWatermark, reuseExistingSignatureAppearanceStream, showWatermark, showDateTimezone);
        }
    }

    /** An image or a PDF page, by its Uri, that the appearance shows as the signature or behind the description. */
    public static final class SignatureGraphic implements Parcelable {
        @NonNull
        public final Uri uri;
        public final boolean isImage;

        private SignatureGraphic(@NonNull Uri uri, boolean isImage) {
            this.uri = uri;
            this.isImage = isImage;
        }

        /** An image (PNG, JPEG) at the Uri. */
        @NonNull
        public static SignatureGraphic fromBitmap(@NonNull Uri uri) {
            return new SignatureGraphic(uri, true);
        }

        /** The first page of the PDF at the Uri. */
        @NonNull
        public static SignatureGraphic fromPdf(@NonNull Uri uri) {
            return new SignatureGraphic(uri, false);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(@NonNull Parcel dest, int flags) {
            dest.writeParcelable(uri, flags);
            dest.writeInt(isImage ? 1 : 0);
        }

        public static final Creator<SignatureGraphic> CREATOR = new Creator<SignatureGraphic>() {
            @Override
            public SignatureGraphic createFromParcel(Parcel in) {
                return new SignatureGraphic(in.readParcelable(Uri.class.getClassLoader()), in.readInt() == 1);
            }

            @Override
            public SignatureGraphic[] newArray(int size) {
                return new SignatureGraphic[size];
            }
        };
    }
}
