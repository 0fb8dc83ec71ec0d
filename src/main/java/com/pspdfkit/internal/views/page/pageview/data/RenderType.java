package com.pspdfkit.internal.views.page.pageview.data;

import unnamed.EnumEntries;
import unnamed.EnumEntriesFactory;

/**
 * Separates a render of the whole page from a render of only the visible viewport.
 */
public enum RenderType {
    FullPage,
    Viewport;

    private static final EnumEntries $ENTRIES = EnumEntriesFactory.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
