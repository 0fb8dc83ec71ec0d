package com.pspdfkit.listeners;

import android.net.Uri;

import androidx.annotation.NonNull;

/** Told how the digital signing of a document ends: signed (to the given file), failed, or cancelled. */
public interface DocumentSigningListener {
    void onDocumentSigned(@NonNull Uri signedDocumentUri);

    void onDocumentSigningError(@NonNull Throwable error);

    void onSigningCancelled();
}
