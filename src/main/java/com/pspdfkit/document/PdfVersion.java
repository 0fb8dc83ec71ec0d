package com.pspdfkit.document;

import androidx.annotation.NonNull;

/** The version of the PDF format that a document is written in. */
public enum PdfVersion {
    PDF_1_0(1, 0), PDF_1_1(1, 1), PDF_1_2(1, 2), PDF_1_3(1, 3), PDF_1_4(1, 4), PDF_1_5(1, 5), PDF_1_6(1, 6), PDF_1_7(1, 7);

    private final int majorVersion;
    private final int minorVersion;

    PdfVersion(int majorVersion, int minorVersion) {
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
    }

    public int getMajorVersion() {
        return majorVersion;
    }

    public int getMinorVersion() {
        return minorVersion;
    }

    /** The version with the given numbers; an unknown one gives the newest. */
    @NonNull
    public static PdfVersion fromVersion(int majorVersion, int minorVersion) {
        for (PdfVersion version : values()) {
            if (version.majorVersion == majorVersion && version.minorVersion == minorVersion) return version;
        }
        return PDF_1_7;
    }

    @NonNull
    @Override
    public String toString() {
        return majorVersion + "." + minorVersion;
    }
}
