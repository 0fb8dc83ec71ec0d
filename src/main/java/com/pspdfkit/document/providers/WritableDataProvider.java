package com.pspdfkit.document.providers;

import androidx.annotation.NonNull;

/** A data provider that a document can also be saved back to. */
public interface WritableDataProvider extends DataProvider {
    /** Whether a save writes the whole file anew or adds to its end (incremental save). */
    enum WriteMode {
        REWRITE_FILE, APPEND_TO_FILE
    }

    boolean canWrite();

    boolean supportsAppending();

    boolean startWrite(@NonNull WriteMode writeMode);

    boolean write(@NonNull byte[] data);

    boolean finishWrite();
}
