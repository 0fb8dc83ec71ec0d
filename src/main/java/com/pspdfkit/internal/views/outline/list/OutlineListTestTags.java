/*
 * Fixed tag strings for outline list elements, plus a builder that makes one tag per expand
 * button.
 */
package com.pspdfkit.internal.views.outline.list;

public final class OutlineListTestTags {
    public static final int $stable = 0;
    public static final OutlineListTestTags INSTANCE = new OutlineListTestTags();
    public static final String ITEM = "Outline_Item";
    public static final String LIST = "Outline_List";
    public static final String LOAD_FAILED = "Outline_Load_Failed";
    public static final String NO_MATCHES = "Outline_No_Matches";
    public static final String SEARCH = "Outline_Search";
    public static final String SEARCH_CLEAR = "Outline_Search_Clear";

    private OutlineListTestTags() {
    }

    /**
     * Appends the id unchanged, so "3" gives "Outline_Expand_3". A null id throws
     * NullPointerException from concat.
     */
    public final String expandButton(String entryId) {
        return "Outline_Expand_".concat(entryId);
    }
}
