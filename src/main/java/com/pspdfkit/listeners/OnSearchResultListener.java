package com.pspdfkit.listeners;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.document.search.SearchResult;

import java.util.List;

/**
 * Told of a text search's progress: its start, each batch of results, its end or error, the result
 * selected (null when none), and when the results are cleared.
 */
public interface OnSearchResultListener {
    void onSearchStarted(@NonNull String query);

    void onMoreSearchResults(@NonNull List<SearchResult> results);

    void onSearchCompleted();

    void onSearchError(@NonNull Throwable error);

    void onSearchResultSelected(@Nullable SearchResult result);

    void onSearchCleared();
}
