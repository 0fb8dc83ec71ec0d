package com.pspdfkit.document;

/** The boxes of a PDF page: the medium, the visible crop, the bleed area and the trimmed page. */
public enum PdfBox {
    MEDIA_BOX, CROP_BOX, BLEED_BOX, TRIM_BOX
}
