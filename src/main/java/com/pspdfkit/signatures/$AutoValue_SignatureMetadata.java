/*
 * Holds a signer's name, a reason and a location, each of which may be null, and gives them value
 * equality and a matching hash.
 */
package com.pspdfkit.signatures;

import androidx.annotation.Nullable;

import java.util.Objects;

/** The values of a {@link SignatureMetadata}, compared by value; {@link AutoValue_SignatureMetadata} parcels them. */
abstract class $AutoValue_SignatureMetadata extends SignatureMetadata {
    private final String signersName;
    private final String signatureReason;
    private final String signatureLocation;

    /**
     * Stores the three strings as given; null is allowed for each and is returned as null by its
     * getter.
     */
    $AutoValue_SignatureMetadata(@Nullable String signersName, @Nullable String signatureReason, @Nullable String signatureLocation) {
        this.signersName = signersName;
        this.signatureReason = signatureReason;
        this.signatureLocation = signatureLocation;
    }

    @Nullable
    @Override
    public String signersName() {
        return signersName;
    }

    @Nullable
    @Override
    public String signatureReason() {
        return signatureReason;
    }

    @Nullable
    @Override
    public String signatureLocation() {
        return signatureLocation;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof SignatureMetadata)) return false;
        SignatureMetadata that = (SignatureMetadata) o;
        // Compares field by field and is null-safe. Two metadata with the same strings, or with
        // nulls in the same places, are equal whatever SignatureMetadata subclass the other is.
        return Objects.equals(signersName, that.signersName()) && Objects.equals(signatureReason, that.signatureReason())
                && Objects.equals(signatureLocation, that.signatureLocation());
    }

    @Override
    public int hashCode() {
        // Built from the same three strings as equals, so equal metadata always hash alike.
        return Objects.hash(signersName, signatureReason, signatureLocation);
    }
}
