/*
 * Two kinds of render, full page or viewport, with the entries list built once from values().
 */
package com.pspdfkit.internal.views.page.pageview.data;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RenderType {
    FullPage,
    Viewport;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
