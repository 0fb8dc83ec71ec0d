/*
 * Holds the settings that TextSearch.performSearchAsync applies after searching. Results on
 * priority pages come first, then the rest; the list is cut to maxSearchResults and each snippet's
 * text to snippetLength. Instances are made only through the Builder.
 */
package com.pspdfkit.document.search;

import androidx.annotation.NonNull;

import com.pspdfkit.datastructures.Range;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Options of one text search: the snippet length of each result, the pages searched first, and the
 * most results to return (unlimited when not set).
 */
public final class SearchOptions {
    /**
     * The number of characters each snippet's text is cut to.
     */
    public final int snippetLength;
    /**
     * TextSearch counts a page as priority when it is at least a range's startPosition and below
     * its endPosition.
     */
    @NonNull public final List<Range> priorityPages;
    public final int maxSearchResults;

    private SearchOptions(int snippetLength, @NonNull List<Range> priorityPages, int maxSearchResults) {
        this.snippetLength = snippetLength;
        this.priorityPages = priorityPages;
        this.maxSearchResults = maxSearchResults;
    }

    public static final class Builder {
        /**
         * The defaults are 80 characters, no priority pages, and Integer.MAX_VALUE, which leaves
         * the result count unlimited.
         */
        private int snippetLength = 80;
        private List<Range> priorityPages = Collections.emptyList();
        private int maxSearchResults = Integer.MAX_VALUE;

        @NonNull
        public Builder snippetLength(int snippetLength) {
            this.snippetLength = snippetLength;
            return this;
        }

        @NonNull
        public Builder priorityPages(@NonNull List<Range> priorityPages) {
            // Copied, so later changes to the caller's list do not reach the options; options
            // built from the same builder share this copy.
            this.priorityPages = new ArrayList<>(priorityPages);
            return this;
        }

        @NonNull
        public Builder maxSearchResults(int maxSearchResults) {
            this.maxSearchResults = maxSearchResults;
            return this;
        }

        @NonNull
        public SearchOptions build() {
            return new SearchOptions(snippetLength, priorityPages, maxSearchResults);
        }
    }
}
