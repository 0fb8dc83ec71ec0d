/*
 * Supplies per-bookmark display data: cached page text, page text, page label and a page thumbnail
 * at a requested size. Text and thumbnail loading take a Kotlin coroutine Continuation.
 */
package com.pspdfkit.internal.bookmarks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.bookmarks.Bookmark;
import com.pspdfkit.utils.Size;

import kotlin.coroutines.Continuation;

public interface BookmarkMetadata {

    @Nullable
    String getCachedPageText(@NonNull Bookmark bookmark);

    @Nullable
    Object getPageText(@NonNull Bookmark bookmark, @NonNull Continuation<?> continuation);

    @Nullable
    String getPageLabel(@NonNull Bookmark bookmark);

    @Nullable
    Object getPageThumbnail(@NonNull Bookmark bookmark, @NonNull Size size, @NonNull Continuation<?> continuation);
}
