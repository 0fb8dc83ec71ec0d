package com.pspdfkit.internal.annotations.clipboard;

import androidx.annotation.Nullable;

/** Hands out the document screen's copy and paste manager (the document view holds the fragment's). */
public interface CopyPasteManagerProvider {
    /** The manager, or null while the screen has none. */
    @Nullable
    CopyPasteManager getCopyPasteManager();
}
