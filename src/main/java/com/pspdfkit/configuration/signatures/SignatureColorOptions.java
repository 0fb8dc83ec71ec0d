/*
 * Holds three signature ink colours as an immutable, parcelable value. Equality and the hash both
 * use the three options in order, so two instances holding the same colours in a different order
 * are not equal. The parcel writes and reads the options as three ints in the same order, so a
 * round trip gives back an equal instance.
 */
package com.pspdfkit.configuration.signatures;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

/** The three ink colors offered when a signature is made. */
public final class SignatureColorOptions implements Parcelable {
    @ColorInt private final int option1;
    @ColorInt private final int option2;
    @ColorInt private final int option3;

    public SignatureColorOptions(@ColorInt int option1, @ColorInt int option2, @ColorInt int option3) {
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
    }

    /** Black, blue and red. */
    @NonNull
    public static SignatureColorOptions fromDefaults() {
        return new SignatureColorOptions(Color.BLACK, Color.rgb(0x1E, 0x4A, 0xC8), Color.rgb(0xD0, 0x1C, 0x1C));
    }

    @ColorInt
    public int getOption1() {
        return option1;
    }

    @ColorInt
    public int getOption2() {
        return option2;
    }

    @ColorInt
    public int getOption3() {
        return option3;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SignatureColorOptions)) return false;
        SignatureColorOptions other = (SignatureColorOptions) o;
        return option1 == other.option1 && option2 == other.option2 && option3 == other.option3;
    }

    @Override
    public int hashCode() {
        // Folds the three options with the usual multiplier of 31; int overflow simply wraps.
        // Equal options always give equal hashes, as equals requires.
        return (option1 * 31 + option2) * 31 + option3;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(option1);
        dest.writeInt(option2);
        dest.writeInt(option3);
    }

    public static final Creator<SignatureColorOptions> CREATOR = new Creator<SignatureColorOptions>() {
        @Override
        public SignatureColorOptions createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the three reads come back in the write
            // order: option1, option2, then option3.
            return new SignatureColorOptions(in.readInt(), in.readInt(), in.readInt());
        }

        @Override
        public SignatureColorOptions[] newArray(int size) {
            return new SignatureColorOptions[size];
        }
    };
}
