package com.pspdfkit.instant.document;

import androidx.annotation.NonNull;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.instant.client.InstantClient;
import com.pspdfkit.instant.client.InstantDocumentDescriptor;
import com.pspdfkit.instant.client.InstantProgress;
import com.pspdfkit.instant.listeners.InstantDocumentListener;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;

/** A document of the collaboration server: its annotations are synced with the server's. */
public interface InstantPdfDocument extends PdfDocument {
    @NonNull InstantClient getInstantClient();

    @NonNull InstantDocumentDescriptor getInstantDocumentDescriptor();

    @NonNull InstantDocumentState getDocumentState();

    /** Syncs now: sends the local changes and applies the server's; emits its progress, ends when it did. */
    @NonNull Flowable<InstantProgress> syncAnnotationsAsync();

    /** Syncs now and waits for it. */
    void syncAnnotations();

    /** Syncs again and again, so that the server's changes show while the document is open. */
    void startListeningToServerChanges();

    void stopListeningToServerChanges();

    boolean isListeningToServerChanges();

    /** How long after a local change it is synced; a negative delay syncs local changes only when asked. */
    void setDelayForSyncingLocalChanges(long delayMs);

    void addInstantDocumentListener(@NonNull InstantDocumentListener listener);

    void removeInstantDocumentListener(@NonNull InstantDocumentListener listener);

    /** Gives the document a fresh token of its layer (when the server refused the one it had); completes once the server took it. */
    @NonNull Completable reauthenticateWithJwtAsync(@NonNull String jwt);

    void reauthenticateWithJwt(@NonNull String jwt);
}
