package com.pspdfkit.internal.specialMode.handler;

/**
 * Stamp sizes in PDF units: 32 is the minimum and 250 the default.
 */
public final class ImageStampFactoryKt {
    // The minimum size for stamp annotations.
    private static final float MIN_STAMP_ANNOTATION_PDF_SIZE = 32f;

    // The default size for stamp annotations.
    private static final float DEFAULT_STAMP_ANNOTATION_PDF_SIZE = 250f;
}
