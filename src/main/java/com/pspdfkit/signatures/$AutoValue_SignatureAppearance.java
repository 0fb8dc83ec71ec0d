/*
 * Holds the ten values that shape a signature's appearance and compares them by value. Only the
 * mode must be non-null; both graphics may be null, and the other seven fields are plain booleans.
 */
package com.pspdfkit.signatures;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

/** The values of a {@link SignatureAppearance}, compared by value; {@link AutoValue_SignatureAppearance} parcels them. */
abstract class $AutoValue_SignatureAppearance extends SignatureAppearance {
    private final SignatureAppearanceMode signatureAppearanceMode;
    private final boolean showSignerName;
    private final boolean showSignDate;
    private final boolean showSignatureReason;
    private final boolean showSignatureLocation;
    private final SignatureGraphic signatureGraphic;
    private final SignatureGraphic signatureWatermark;
    private final boolean reuseExistingSignatureAppearanceStream;
    private final boolean showWatermark;
    private final boolean showDateTimezone;

    /**
     * Parameters must come in the order that SignatureAppearance.Builder.build passes them. A
     * mismatch among the adjacent booleans would silently swap flags without any error.
     */
    $AutoValue_SignatureAppearance(SignatureAppearanceMode signatureAppearanceMode, boolean showSignerName, boolean showSignDate,
                                   boolean showSignatureReason, boolean showSignatureLocation, @Nullable SignatureGraphic signatureGraphic,
                                   @Nullable SignatureGraphic signatureWatermark, boolean reuseExistingSignatureAppearanceStream,
                                   boolean showWatermark, boolean showDateTimezone) {
        // A null mode fails here with a NullPointerException whose message names the field, so
        // getSignatureAppearanceMode can keep its non-null promise.
        this.signatureAppearanceMode = Objects.requireNonNull(signatureAppearanceMode, "Null signatureAppearanceMode");
        this.showSignerName = showSignerName;
        this.showSignDate = showSignDate;
        this.showSignatureReason = showSignatureReason;
        this.showSignatureLocation = showSignatureLocation;
        this.signatureGraphic = signatureGraphic;
        this.signatureWatermark = signatureWatermark;
        this.reuseExistingSignatureAppearanceStream = reuseExistingSignatureAppearanceStream;
        this.showWatermark = showWatermark;
        this.showDateTimezone = showDateTimezone;
    }

    @NonNull
    @Override
    public SignatureAppearanceMode getSignatureAppearanceMode() {
        // Never null, because the constructor rejected a null mode.
        return signatureAppearanceMode;
    }

    @Override
    public boolean showSignerName() {
        return showSignerName;
    }

    @Override
    public boolean showSignDate() {
        return showSignDate;
    }

    @Override
    public boolean showSignatureReason() {
        return showSignatureReason;
    }

    @Override
    public boolean showSignatureLocation() {
        return showSignatureLocation;
    }

    @Nullable
    @Override
    public SignatureGraphic getSignatureGraphic() {
        // May be null; the builder leaves both graphics null unless they are set.
        return signatureGraphic;
    }

    @Nullable
    @Override
    public SignatureGraphic getSignatureWatermark() {
        return signatureWatermark;
    }

    @Override
    public boolean reuseExistingSignatureAppearanceStream() {
        return reuseExistingSignatureAppearanceStream;
    }

    @Override
    public boolean showWatermark() {
        return showWatermark;
    }

    @Override
    public boolean showDateTimezone() {
        return showDateTimezone;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        // Any SignatureAppearance subclass can match, since the other side is read through its
        // accessors.
        if (!(o instanceof SignatureAppearance)) return false;
        SignatureAppearance that = (SignatureAppearance) o;
        // The mode is an enum and the flags are booleans, so == compares them. The graphics go
        // through Objects.equals, and because SignatureGraphic keeps Object's equals, two graphics
        // match only when they are the same object, even if they share a Uri and kind.
        return signatureAppearanceMode == that.getSignatureAppearanceMode() && showSignerName == that.showSignerName()
                && showSignDate == that.showSignDate() && showSignatureReason == that.showSignatureReason()
                && showSignatureLocation == that.showSignatureLocation() && Objects.equals(signatureGraphic, that.getSignatureGraphic())
                && Objects.equals(signatureWatermark, that.getSignatureWatermark())
                && reuseExistingSignatureAppearanceStream == that.reuseExistingSignatureAppearanceStream()
                && showWatermark == that.showWatermark() && showDateTimezone == that.showDateTimezone();
    }

    @Override
    public int hashCode() {
        // Hashes the same ten values as equals, the graphics by their identity hash, so equal
        // appearances always hash alike.
        return Objects.hash(signatureAppearanceMode, showSignerName, showSignDate, showSignatureReason, showSignatureLocation, signatureGraphic,
                signatureWatermark, reuseExistingSignatureAppearanceStream, showWatermark, showDateTimezone);
    }
}
