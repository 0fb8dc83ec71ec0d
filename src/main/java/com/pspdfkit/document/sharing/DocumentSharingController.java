package com.pspdfkit.document.sharing;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Hands a document that has been prepared for sharing to the app that takes it. */
public interface DocumentSharingController {
    /** The context that the share starts from; null once it is gone. */
    @Nullable Context getContext();

    /** Called on the main thread with the content Uri of the prepared copy. */
    void onDocumentPrepared(@NonNull Uri documentUri);

    /** Called on the main thread when the copy couldn't be prepared. */
    default void onSharingError(@NonNull Throwable error) {}
}
