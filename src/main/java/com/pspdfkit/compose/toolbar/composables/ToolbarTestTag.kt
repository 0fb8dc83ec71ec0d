package com.pspdfkit.compose.toolbar.composables

import android.content.Context
import android.content.res.Resources

/**
 * Prefers the resource entry name of the id; an id with no resource gets a name made of the
 * pspdf__toolbar_item_ prefix and the id.
 */
fun Int.toToolbarTestTag(context: Context): String =
    try {
        context.resources.getResourceEntryName(this)
    } catch (e: Resources.NotFoundException) {
        "pspdf__toolbar_item_$this"
    }
