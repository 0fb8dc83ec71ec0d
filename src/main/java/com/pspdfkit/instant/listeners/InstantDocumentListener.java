package com.pspdfkit.instant.listeners;

import androidx.annotation.NonNull;

import com.pspdfkit.instant.document.InstantDocumentState;
import com.pspdfkit.instant.document.InstantPdfDocument;
import com.pspdfkit.instant.exceptions.InstantException;

/** Hears of an Instant document's syncs, on the main thread. Each method has a default that does nothing. */
public interface InstantDocumentListener {
    default void onDocumentStateChanged(@NonNull InstantPdfDocument document, @NonNull InstantDocumentState state) {}

    default void onSyncStarted(@NonNull InstantPdfDocument document) {}

    default void onSyncFinished(@NonNull InstantPdfDocument document) {}

    default void onSyncError(@NonNull InstantPdfDocument document, @NonNull InstantException error) {}

    /** The server refused the token that the document was given. */
    default void onAuthenticationFailed(@NonNull InstantPdfDocument document, @NonNull InstantException error) {}

    /** The server took the token that the document was given. */
    default void onAuthenticationFinished(@NonNull InstantPdfDocument document, @NonNull String validJwt) {}
}
