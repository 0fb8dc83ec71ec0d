package com.pspdfkit.configuration.activity;

/** The kind of thumbnail bar below the document. */
public enum ThumbnailBarMode {
    THUMBNAIL_BAR_MODE_NONE, THUMBNAIL_BAR_MODE_FLOATING, THUMBNAIL_BAR_MODE_PINNED, THUMBNAIL_BAR_MODE_SCROLLABLE
}
