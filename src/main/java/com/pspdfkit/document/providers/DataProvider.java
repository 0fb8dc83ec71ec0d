package com.pspdfkit.document.providers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Hands the engine a document's bytes from where the app keeps them. */
public interface DataProvider {
    /** {@link #getSize()} of a provider that can't tell its size. */
    long FILE_SIZE_UNKNOWN = -1;

    /** The bytes from {@code offset}, at most {@code size} of them. */
    @NonNull byte[] read(long size, long offset);

    long getSize();

    /** A value that stays the same while the document's data does. */
    @NonNull String getUid();

    @Nullable String getTitle();

    /** Frees what reading held, once the document is closed. */
    default void release() {}
}
