package com.pspdfkit.configuration.sharing;

/** What can be shared from the document screen. */
public enum ShareFeatures {
    DOCUMENT_SHARING, EMBEDDED_FILE_SHARING, FREE_TEXT_ANNOTATION_SHARING, IMAGE_SHARING, NOTE_ANNOTATION_SHARING, SOUND_SHARING, TEXT_SHARING
}
