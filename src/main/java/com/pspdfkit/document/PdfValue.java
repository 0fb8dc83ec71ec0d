package com.pspdfkit.document;

import androidx.annotation.NonNull;

/** A value of a PDF dictionary, such as an entry of a document's metadata. */
public final class PdfValue {
    @NonNull private final String string;

    public PdfValue(@NonNull String string) {
        this.string = string;
    }

    @NonNull
    public String getString() {
        return string;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PdfValue && ((PdfValue) o).string.equals(string);
    }

    @Override
    public int hashCode() {
        return string.hashCode();
    }

    @NonNull
    @Override
    public String toString() {
        return string;
    }
}
