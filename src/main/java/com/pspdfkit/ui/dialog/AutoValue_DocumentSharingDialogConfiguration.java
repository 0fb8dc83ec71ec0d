/*
 * Parcels DocumentSharingDialogConfiguration as three strings, two ints and two boolean flags.
 * CREATOR reads them back in the same interleaved order: title, button text, current page, page
 * count, initial document name, then the two flags.
 */
package com.pspdfkit.ui.dialog;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

final class AutoValue_DocumentSharingDialogConfiguration extends $AutoValue_DocumentSharingDialogConfiguration {

    public AutoValue_DocumentSharingDialogConfiguration(
        @Nullable String dialogTitle,
        @NonNull String positiveButtonText,
        int currentPage,
        int documentPages,
        @Nullable String initialDocumentName,
        boolean initialPagesSpinnerAllPages,
        boolean savingFlow) {
        super(dialogTitle, positiveButtonText, currentPage, documentPages, initialDocumentName, initialPagesSpinnerAllPages, savingFlow);
    }

    public static final Parcelable.Creator<AutoValue_DocumentSharingDialogConfiguration> CREATOR = new Parcelable.Creator<AutoValue_DocumentSharingDialogConfiguration>() {
        @Override
        public AutoValue_DocumentSharingDialogConfiguration createFromParcel(Parcel in) {
            // Strings are read without a null flag, so the nullable title and initial name depend
            // on Parcel's writeString and readString carrying null through; a boolean is true only
            // when its int is 1.
            return new AutoValue_DocumentSharingDialogConfiguration(
                in.readString(),
                in.readString(),
                in.readInt(),
                in.readInt(),
                in.readString(),
                in.readInt() == 1,
                in.readInt() == 1);
        }

        @Override
        public AutoValue_DocumentSharingDialogConfiguration[] newArray(int size) {
            return new AutoValue_DocumentSharingDialogConfiguration[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getDialogTitle());
        dest.writeString(getPositiveButtonText());
        // Page values are written as plain ints with no range check here, so page 0 of 10 comes
        // back as 0 and 10.
        dest.writeInt(getCurrentPage());
        dest.writeInt(getDocumentPages());
        dest.writeString(getInitialDocumentName());
        // The flags go last as 1 or 0, matching the final two readInt calls.
        dest.writeInt(isInitialPagesSpinnerAllPages() ? 1 : 0);
        dest.writeInt(isSavingFlow() ? 1 : 0);
    }
}
