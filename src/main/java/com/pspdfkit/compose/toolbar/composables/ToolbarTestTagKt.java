/*
 * Converts a toolbar item's resource id into a string used as its test tag: the resource entry
 * name when the id resolves, otherwise a fallback built by l13.j from the id and a fixed prefix.
 */
package com.pspdfkit.compose.toolbar.composables;

import android.content.Context;
import android.content.res.Resources;

import unnamed.l13;

public final class ToolbarTestTagKt {
    public static final String toToolbarTestTag(int id, Context context) {
        context.getClass();
        try {
            String entryName = context.getResources().getResourceEntryName(id);
            entryName.getClass();
            return entryName;
        } catch (Resources.NotFoundException e) {
            // Ids that are not resources, such as generated ones, end up here instead of failing.
            return l13.j(id, "pspdf__toolbar_item_");
        }
    }
}
