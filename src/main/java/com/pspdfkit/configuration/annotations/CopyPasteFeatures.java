package com.pspdfkit.configuration.annotations;

/** What can be copied and pasted. */
public enum CopyPasteFeatures {
    ANNOTATIONS, TEXT
}
