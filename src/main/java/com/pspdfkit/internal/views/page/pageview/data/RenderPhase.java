/*
 * Lifecycle states of a page render. Both failure states count as failed, and RENDERED plus both
 * failures report clearing on invalidation, while NOT_RENDERED and RENDERING do not.
 */
package com.pspdfkit.internal.views.page.pageview.data;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RenderPhase {
    NOT_RENDERED,
    RENDERING,
    RENDERED,
    RENDER_FAILED,
    RENDER_FAILED_PERSISTENT;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final boolean isRenderFailed() {
        return this == RENDER_FAILED || this == RENDER_FAILED_PERSISTENT;
    }

    public final boolean getClearsOnInvalidation() {
        return this == RENDERED || isRenderFailed();
    }
}
